/*
 * Holds integer code constants as compile-time values that can be read without creating an
 * instance.
 */
package com.lormedex.calridex.command

class CommandCodes {

    companion object {
        const val CODE_2000 = 2000
        const val CODE_2001 = 2001
        const val CODE_3000 = 3000
        const val CODE_5005 = 5005
        const val CODE_5101 = 5101

    }

}
