package unnamed;

import android.widget.ProgressBar;

/**
 * A screen hosting tab pages; the pages show their loading on its title-bar progress bar.
 */
public interface ProgressBarHost {
    ProgressBar getProgressBar();
}
