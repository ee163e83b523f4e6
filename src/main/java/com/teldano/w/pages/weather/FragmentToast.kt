package com.teldano.w.pages.weather

import android.widget.Toast
import androidx.fragment.app.Fragment

/** A short toast from a weather page. */
fun Fragment.showToast(msg: String) {
    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}
