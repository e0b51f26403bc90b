/*
 * Wraps a single non-null file path string set at construction.
 */
package com.zenlemex.chatapp.holders

class FilePathHolder(
        val filePath: String
)
