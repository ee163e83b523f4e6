/*
 * Defines a modal that can be shown, dismissed and queried, with listeners added and removed for
 * show and dismiss.
 */
package io.solbevel.solution.compose.modal

interface EmoModal {


    fun show(): EmoModal

    fun dismiss()

    fun isShowing(): Boolean


    /**
     * These methods return EmoModal, which allows chained calls.
     */
    fun doOnShow(listener: Action): EmoModal

    fun doOnDismiss(listener: Action): EmoModal

    fun removeOnShowAction(listener: Action): EmoModal

    fun removeOnDismissAction(listener: Action): EmoModal

    fun interface Action {
        fun invoke(modal: EmoModal)
    }
}
