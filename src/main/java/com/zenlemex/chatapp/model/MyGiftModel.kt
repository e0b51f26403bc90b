/*
 * Plain holder for one gift entry's name, count and image.
 */
package com.zenlemex.chatapp.model

class MyGiftModel(
        val name: String,
        val num: String,
        val img: String
)
