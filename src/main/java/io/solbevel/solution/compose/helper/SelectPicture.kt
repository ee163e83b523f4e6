/*
 * Activity result contract that opens an image picker and turns the reply into a PictureResult.
 */
package io.solbevel.solution.compose.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class SelectPicture : ActivityResultContract<Unit, PictureResult>() {
    private var context: Context? = null

    override fun createIntent(context: Context, input: Unit): Intent {
        this.context = context
        return Intent(Intent.ACTION_PICK).setType("image/*");

    }

    override fun parseResult(resultCode: Int, intent: Intent?): PictureResult {
        // If the user cancels or no intent comes back, the Uri is null and the flag is false
        // unless RESULT_OK.
        return PictureResult(intent?.data, resultCode == Activity.RESULT_OK)
    }
}
