/*
 * Downloads a PK sticker from a URL into the newEngine download directory and hands a local path
 * to a callback on the main thread. Zip URLs are passed on as downloaded. Image URLs replace one
 * frame in an unpacked template zip, and the repacked zip is cached under the URL's MD5. Both the
 * type and the file extension come from substrings of the URL.
 */
package com.lormedex.calridex.common

import com.orhanobut.logger.Logger
import com.lormedex.calridex.d.util.Md5Utils
import io.reactivex.functions.Consumer
import java.io.File
import tv.zenlemex.core.util.DownloadUtils
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.UIUtils
import com.gj.effect.util.ZipUtils

class StickerPack private constructor(private val path: String) {

    companion object {
        private const val TAG = "Stickers"
        private const val TYPE_IMAGE = 0
        private const val TYPE_ZIP = 1

        private const val PK_STICKER_DIR = "pksticker"
        private const val NEW_ENGINE_DIR = "newEngine"

        /**
         * This is the only entry point, since the constructor is private; it starts no download.
         */
        @JvmStatic
        fun create(path: String): StickerPack {
            return StickerPack(path)
        }
    }

    /**
     * PK 贴纸分为图片和 zip 两种：
     * 图片需要解压模板、替换图片并重新打包，完成后返回新 zip 的路径；
     * zip 不需要进一步处理，下载完成后直接返回下载文件的路径；
     */
    private val type = if (path.contains(".zip")) TYPE_ZIP else TYPE_IMAGE

    /**
     * block runs at most once, on the main thread. It never runs if the download, unzip or repack
     * fails, because those failures are only logged.
     */
    fun download(block: (String) -> Unit) {
        val context = UIUtils.getContext()
        val dir = DownloadUtils.getDownloadDir(context, NEW_ENGINE_DIR)

        val url = path

        Logger.t(TAG).d("url --> $url")
        Logger.t(TAG).d("dir --> $dir")
        // The MD5 of the URL names both the downloaded file and the repacked zip, so each URL has
        // its own cache entry.
        val md5 = Md5Utils.md5(url)
        DownloadUtils
                .download(File(dir, resolveFileName(md5)).absolutePath, url)
                .doOnNext(object :Consumer<DownloadUtils.DownloadResult>{
                    override fun accept(result: DownloadUtils.DownloadResult) {
                        if (type == TYPE_IMAGE) {
                            // 下载成 png 和 二环图片需要重新打包
                            var tempZip: File? = null
                            var tempDir: File? = null
                            try {
                                val context=UIUtils.getContext()
                                val dir = DownloadUtils.getDownloadDir(context, NEW_ENGINE_DIR)
                                val newDir = NEW_ENGINE_DIR
                                // The template pksticker.zip must already be in the download
                                // directory; it is not fetched here.
                                val zip=File(dir,"pksticker.zip")

                                // 决定会不会重新打包
                                tempZip=File(dir,"pksticker$md5.zip")
                                // A zip already repacked for this URL is delivered without
                                // unzipping again; return leaves only this accept call.
                                if (tempZip.exists()){
                                    tempZip.absolutePath.let { p -> RxSchedulers.mainThread().scheduleDirect { block(p) } }
                                    Logger.t(TAG).d("zip 文件不用重新打包，之前已经下载好：${tempZip.absolutePath}")
                                    return
                                }
                                tempDir=File(dir,newDir)

                                val zipPath=zip.absolutePath
                                // The zip is extracted into the download directory, and the next
                                // steps expect a pksticker/forehead folder there.
                                ZipUtils.unzip(zipPath,dir.absolutePath)

                                var avaterFormatDir=dir.absolutePath+File.separator+"pksticker"+File.separator+"forehead"
                                // 将下载下来的图片覆盖进去
                                val file=File(avaterFormatDir+File.separator+"forehead_000.png")
                                if (file.exists()){
                                    file.delete()
                                }
                                Logger.t(TAG).d("复制原图${result.file.absolutePath}  到：$file")
                                FileUtils.copyFile(result.file,file,true)

                                //重新打包zip
                                avaterFormatDir=dir.absolutePath+File.separator+"pksticker"
                                Logger.t(TAG).d("重新打包 zip 的源路径：$avaterFormatDir")
                                Logger.t(TAG).d("新 zip ：${tempZip.absolutePath}")
                                // The whole pksticker folder is zipped, so the other template
                                // files are carried over unchanged.
                                ZipUtils.zip(avaterFormatDir,tempZip.absolutePath)
                                tempZip.absolutePath.let { p -> RxSchedulers.mainThread().scheduleDirect { block(p) } }
                            }catch (e:Exception){
                                Logger.t(TAG).e(e, e.message ?: "")
                                // A half-written zip is deleted so that the cache check above
                                // cannot deliver it next time.
                                tempZip?.let {
                                    if (it.exists()) {
                                        it.delete()
                                    }
                                }
                                // 结束销毁临时文件夹
                                tempDir?.let { FileUtils.deleteFile(it) }
                            }
                        } else {
                            result.file.absolutePath.let { p -> RxSchedulers.mainThread().scheduleDirect { block(p) } }
                        }
                    }

                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe({ }, { e: Throwable -> Logger.t(TAG).e(e, e.message ?: "") })
    }

    private fun resolveFileName(md5: String): String {
        // Checks run in order, so a URL containing ".zip" anywhere gets ".zip" even if it also
        // contains ".png". A URL with none of these, such as one ending in ".gif", is saved as
        // ".webp".
        val endWith = when {
            type == TYPE_ZIP -> ".zip"
            path.contains(".png") -> ".png"
            path.contains(".jpg") -> ".jpg"
            path.contains(".jpeg") -> ".jpeg"
            else -> ".webp"
        }
        return md5 + endWith
    }

}
