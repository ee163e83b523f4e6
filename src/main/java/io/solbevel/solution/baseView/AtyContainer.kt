package io.solbevel.solution.baseView

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.solbevel.solution.R
import io.solbevel.solution.fragmentation_kt.ISupportFragment
import java.util.UUID

/**
 * One page of the app: shows the fragment it was started with.
 */
class AtyContainer : BaseRootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_container)
        // A re-created activity keeps the fragment its fragment manager restored.
        if (savedInstanceState == null) {
            val fgt = pending.remove(intent.getStringExtra(KEY_FGT))
            if (fgt == null) finish() else loadRootFragment(R.id.fgt_container, fgt)
        }
    }

    companion object {
        private const val KEY_FGT = "fgt"

        /**
         * A fragment can't go in an Intent, so it waits here, under the key the Intent carries,
         * until the activity takes it.
         */
        private val pending = HashMap<String, ISupportFragment>()

        fun startFgt(context: Context, fgt: ISupportFragment) {
            val key = UUID.randomUUID().toString()
            pending[key] = fgt
            val intent = Intent(context, AtyContainer::class.java).putExtra(KEY_FGT, key)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
