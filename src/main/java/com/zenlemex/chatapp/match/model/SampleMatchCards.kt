/*
 * Builds four fixed MatchCardModel values. Every one has uid "123", an empty headPic and an empty
 * audio url.
 */
package com.zenlemex.chatapp.match.model

class SampleMatchCards {
    companion object {
        fun sample1():MatchCardModel{
            val audioInfo = MatchCardStats(12, "")
            // The arguments follow the constructor order. After city come distance, voicePrice,
            // videoAuth, videoPrice, voiceAuth, videoBean, voiceBean and toVersion, then isLoved
            // true and selected false.
            return MatchCardModel(
                "123", "梦神", "", 23, 1, "射手座",
                true, true, audioInfo, 23, 24, "北京",
                "1km", "", "", "", "", "0", "0", "0",true,false
            )
        }

        fun sample2():MatchCardModel{
            val audioInfo = MatchCardStats(5, "")
            // This differs from the other samples by passing "0" for videoAuth and videoPrice
            // instead of empty strings.
            return MatchCardModel(
                "123", "黑尾少年", "", 22, 1, "天秤座",
                true, true, audioInfo, 20, 33, "深圳",
                "0.4km", "", "0", "0", "", "0", "0", "0",true,false
            )
        }

        fun sample3():MatchCardModel{
            val audioInfo = MatchCardStats(5, "")
            // sample3 and sample4 pass sex 2, while sample1 and sample2 pass 1.
            return MatchCardModel(
                "123", "喵呜酱", "", 20, 2, "天秤座",
                true, true, audioInfo, 20, 33, "北京",
                "0.4km", "", "", "", "", "0", "0", "0",true,false
            )
        }

        fun sample4():MatchCardModel{
            val audioInfo = MatchCardStats(15, "")
            return MatchCardModel(
                "123", "柠檬", "", 19, 2, "双子座",
                true, true, audioInfo, 59, 25, "深圳",
                "0.4km", "", "", "", "", "0", "0", "0",true,false
            )
        }
    }
}
