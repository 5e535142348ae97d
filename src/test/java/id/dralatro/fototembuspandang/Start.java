/*
 * Builds NewHomeActivity once and prints the button labels, the gallery's item count and selected
 * position, and which wallpaper the big view shows. Its shown() helper is also what
 * NewHomeActivityTest uses to check the big view.
 */
package id.dralatro.fototembuspandang;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric and prints what its screen shows (mvn test -Dtest=Start). */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		for (int id : new int[] {R.id.btn_setaswallpaper, R.id.btn_other, R.id.btn_rate}) {
			System.out.println("button: " + ((Button) activity.findViewById(id)).getText());
		}
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallary);
		System.out.println("gallery: " + gallery.getCount() + " items, position "
				+ gallery.getSelectedItemPosition() + " selected");
		// shown() counts from zero, hence the + 1, and a -1 result prints image_0.
		System.out.println("big view: image_" + (shown(activity) + 1));
	}

	/** The index of the wallpaper that the big view shows, found by its pixels. */
	static int shown(NewHomeActivity activity) {
		// Assumes the big view holds a BitmapDrawable; any other drawable fails the cast.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.full_image1)).getDrawable()).getBitmap();
		for (int i = 0; i < NewHomeActivity.imagesUrl.size(); i++) {
			// sameAs needs equal size, config and pixels, so only an exact decode of the same
			// resource matches.
			if (shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), NewHomeActivity.imagesUrl.get(i)))) {
				return i;
			}
		}
		// -1 is returned when no wallpaper matches exactly.
		return -1;
	}
}
