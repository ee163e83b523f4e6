/*
 * Runs an intent for a result through a fragment. startForResult stores the callback and request
 * code, then launches the intent. The registered handler then passes that code, the result code
 * and the data to the callback. Each call overwrites the stored pair, so only the latest request
 * is tracked.
 */
package io.solbevel.solution.util

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class SimpleOnActivityResultAsset {

    class SimpleOnResultFragment : Fragment() {
        private var requestCode = 0
        private lateinit var callback: (req: Int, code: Int, data: Intent?) -> Unit
        /**
         * Registered as a field initializer, so this runs at fragment construction, before the
         * fragment starts.
         */
        private val requestResultLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                onResult(result)
            }

        private fun onResult(activityResult: ActivityResult) {
            callback.invoke(requestCode, activityResult.resultCode, activityResult.data)
        }

        fun startForResult(
            intent: Intent,
            reqCode: Int,
            callback: (req: Int, code: Int, data: Intent?) -> Unit
        ) {
            this.callback = callback
            this.requestCode = reqCode
            requestResultLauncher.launch(intent)
        }
    }

}
