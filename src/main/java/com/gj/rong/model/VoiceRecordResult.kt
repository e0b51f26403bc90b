package com.gj.rong.model

import java.io.File

/**
 * 录音结果的数据类
 * @param time 录音持续时间
 * @param file 录音文件
 */
data class VoiceRecordResult(val time: Long, val file: File)
