package sdkdemo;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments that MainActivity's timer drives.
 */
public abstract class ViedeoBaseFragment extends Fragment {
}
