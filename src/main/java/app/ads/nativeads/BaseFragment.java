/*
 * Abstract androidx Fragment base for AdsFragment; adds no members of its own.
 */
package app.ads.nativeads;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment
{
}
