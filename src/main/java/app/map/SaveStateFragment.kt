package app.map

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Base fragment that always stores a placeholder entry in its saved state.
 */
open class SaveStateFragment : Fragment() {

    override fun onSaveInstanceState(outState: Bundle) {
        // Adds a fixed entry before calling the superclass, so every subclass's bundle always
        // carries at least this key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }
}
