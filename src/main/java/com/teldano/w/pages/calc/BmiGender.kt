/*
 * Two genders for the BMI calculator, each with a Chinese label.
 */
package com.teldano.w.pages.calc

enum class BmiGender(val des: String) {
    Man("男"),
    Woman("女")
}
