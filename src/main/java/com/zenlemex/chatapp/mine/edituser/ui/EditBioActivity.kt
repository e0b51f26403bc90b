/*
 * Only the three overridden values differ; layout, saving and the result all come from
 * EditNicknameActivity.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import com.fourwy.mlynf.R

/**
 * Edits the bio (signature) for the profile editor (request 101), the way the nickname page edits
 * the nickname.
 */
class EditBioActivity : EditNicknameActivity() {
    override val field = "signature"
    override val savedCode = 101
    override val titleRes = R.string.edit_bio
}
