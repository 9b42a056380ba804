package testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets TabHost and its TabSpec run their own code: Robolectric's stand-in for them puts the tab
 * indicators on the host instead of its TabWidget, where the app looks for them.
 */
@Implements(TabHost.class)
public class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
