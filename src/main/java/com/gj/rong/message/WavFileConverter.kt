/*
 * Wraps the unGzip extension as an RxJava Function, producing a ".wav" result file.
 */
package com.gj.rong.message

import com.lormedex.calridex.common.unGzip
import io.reactivex.functions.Function
import java.io.File

object WavFileConverter : Function<File, File?> {

    override fun apply(file: File): File? = convertToWav(file)

    fun convertToWav(file: File): File? {
        return file.unGzip(".wav", true)
    }
}
