package com.garvito.sortaapp.ui

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/** Parcelable state of the JS screen. */
data class ScreenJSState(
    /** Address of the page to load. */
    val url: String?,
    /** The WebView's state, saved when a page finished loading. */
    val webViewState: Bundle?
) : Parcelable {

    /** Reports no special parcelable descriptor features. */
    override fun describeContents(): Int {
        return 0
    }

    /** Writes the address and the WebView state into a parcel. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both values may be null; readString and readBundle give null back for a null that was
        // written.
        parcel.writeString(url)
        // Fields are written in this order and createFromParcel must read them in the same order.
        parcel.writeBundle(webViewState)
    }

    /**
     * Android looks this object up through the static CREATOR field, so it must keep this name.
     */
    companion object CREATOR : Parcelable.Creator<ScreenJSState> {
        /** Reads a state back from a parcel. */
        override fun createFromParcel(source: Parcel): ScreenJSState {
            val string = source.readString()
            // The class loader lets parcelable values stored in the bundle be rebuilt.
            val bundle = source.readBundle(ScreenJSState::class.java.classLoader)
            return ScreenJSState(string, bundle)
        }

        /** Creates a typed array required by Parcelable implementations. */
        override fun newArray(size: Int): Array<ScreenJSState?> {
            return arrayOfNulls(size)
        }
    }

}
