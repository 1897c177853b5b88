/*
 * A shared callback that does nothing, for places that need a () -> Unit handler.
 */
package com.garvito.sortaapp.ui

internal object FrameOptionsNoOp : () -> Unit {
    override fun invoke() {}
}
