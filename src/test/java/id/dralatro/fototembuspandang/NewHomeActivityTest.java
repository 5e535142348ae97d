/*
 * Drives NewHomeActivity under Robolectric through browsing, saving, sharing, the store links and
 * the back-button dialog. Each test checks the result by the intents the activity starts, its
 * toasts, its log and the files it writes. open() pauses every AsyncTask on a background executor,
 * so a save runs only when a test calls waitForSave, directly or through saved(). The helpers idle
 * the main looper after each action, so that posted work finishes before the asserts. The
 * wallpaper on show is found with Start.shown, which matches the big view's bitmap against each
 * resource.
 */
package id.dralatro.fototembuspandang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Each job of the app, driven on NewHomeActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {
	private static final String RATE = "market://details?id=id.dralatro.fototembuspandang";

	/**
	 * Holds queued background tasks until runAll(), which makes the timing of a save explicit.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private NewHomeActivity activity;
	private Gallery gallery;

	@Before
	public void open() {
		// This comes before the activity is built, so any task started from then on queues on the
		// paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		gallery = (Gallery) activity.findViewById(R.id.gallary);
	}

	@Test
	public void opensOnTheGalleryOfWallpapers() {
		// 46 is the number of wallpapers, and the positions past it are the wrap-around copies.
		assertEquals(46 + NewHomeActivity.ADDED_EXTRA, gallery.getCount());
		assertEquals(gallery.getSelectedItemPosition() % 46, Start.shown(activity));
	}

	@Test
	public void browsingShowsTheSelectedWallpaperAndWrapsAtBothEnds() {
		select(10);
		assertEquals(10, Start.shown(activity));
		select(2);
		// Selecting 2 moves the selection forward by 46 to 48, which shows the same wallpaper
		// further from the start.
		assertEquals(48, gallery.getSelectedItemPosition());
		assertEquals(2, Start.shown(activity));
		select(50);
		// Selecting 50 moves the selection back by 46 to 4.
		assertEquals(4, gallery.getSelectedItemPosition());
		assertEquals(4, Start.shown(activity));
	}

	@Test
	public void nothingSelectedReturnsToPositionThree() {
		gallery.getOnItemSelectedListener().onNothingSelected(gallery);
		shadowOf(Looper.getMainLooper()).idle();
		// The activity answers by selecting position 3, and the big view follows once the looper
		// idles.
		assertEquals(3, gallery.getSelectedItemPosition());
		assertEquals(3, Start.shown(activity));
	}

	@Test
	public void setAsWallpaperSavesThenOpensTheChooser() {
		select(10);
		activity.findViewById(R.id.btn_setaswallpaper).performClick();
		String path = saved(10);
		Intent setAs = started();
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(Uri.parse("file://" + path), setAs.getData());
	}

	@Test
	public void shareSavesThenOpensTheShareChooser() {
		pick(R.id.btn_share);
		// No selection is made here, so the expected wallpaper is the gallery's starting position
		// reduced by % 46.
		String path = saved(gallery.getSelectedItemPosition() % 46);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.parse("file://" + path), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveOnlySaves() {
		select(20);
		pick(R.id.btn_save);
		saved(20);
		// Null shows that no chooser or other screen followed the save.
		assertNull(started());
	}

	@Test
	public void noSaveWhenThePictureFolderCannotBeMade() throws Exception {
		// A plain file under the folder's name keeps the folder from being created, so the save
		// gives up without a toast or a started screen.
		assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile());
		pick(R.id.btn_save);
		waitForSave();
		assertNull(ShadowToast.getLatestToast());
		assertNull(started());
	}

	@Test
	public void otherAppsOpensTheDeveloperPage() {
		activity.findViewById(R.id.btn_other).performClick();
		assertEquals("market://developer?id=sampledev", started().getDataString());
	}

	@Test
	public void rateOpensTheAppPage() {
		activity.findViewById(R.id.btn_rate).performClick();
		assertEquals(RATE, started().getDataString());
		// The second call reaches an earlier start: this screen, started again because no ad was
		// shown.
		assertEquals(NewHomeActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void withoutAStoreOtherAppsAndRateOpenTheWebPages() {
		// From here on, an intent that nothing handles fails to start. The market: links have no
		// handler, so the activity falls back to the web pages registered below.
		shadowOf(activity.getApplication()).checkActivities(true);
		String developer = "http://play.google.com/store/apps/developer?id=sampledev";
		String app = "http://play.google.com/store/apps/details?id=id.dralatro.fototembuspandang";
		for (String page : new String[] {developer, app}) {
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
		}
		activity.findViewById(R.id.btn_other).performClick();
		assertEquals(developer, started().getDataString());
		activity.findViewById(R.id.btn_rate).performClick();
		assertEquals(app, started().getDataString());
	}

	@Test
	public void backAsksForARatingAndLaterCloses() {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do You Wanna Rate Me Please", shadowOf(dialog).getMessage());
		// The positive button closes the app, and the negative one opens the rating page, as the
		// next test shows.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backYesOpensTheAppPageAndThanksEvenWithoutAStore() {
		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(RATE, started().getDataString());
		assertEquals("Thank you very much", ShadowToast.getTextOfLatestToast());

		// Clears the first thank-you, so that the second assert proves a new toast was shown.
		ShadowToast.reset();
		// Now the market: link fails to start, and the activity logs this under the tag "sample"
		// and still thanks the user.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("gplay not installed", ShadowLog.getLogsForTag("sample").get(0).msg);
		assertEquals("Thank you very much", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoAdShownAClickStartsThisScreenWithoutStackingACopy() {
		activity.findViewById(R.id.btn_setaswallpaper).performClick();
		// Only the ad fallback's start is seen here, because any save stays paused while
		// waitForSave is never called.
		Intent next = started();
		assertEquals(NewHomeActivity.class.getName(), next.getComponent().getClassName());
		// The flags are masked, so other flags on the intent don't matter.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With the stub's showAd answering false, showInterstitial logs a message instead of
		// showing an ad, and it accepts null as the argument.
		activity.showInterstitial(null);
		assertEquals("Interstitial ad was not ready to be shown.", ShadowLog.getLogsForTag("sample").get(0).msg);
	}

	private void select(int position) {
		gallery.setSelection(position);
		// Lets the selection listener, posted to the main looper, run before the test reads the
		// big view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int menuItem) {
		// Goes through the shadow's options menu, so the menu must already exist from setup().
		shadowOf(activity).getOptionsMenu().performIdentifierAction(menuItem, 0);
	}

	/** Runs the save's background work, then its result on the main thread. */
	private void waitForSave() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity started last. */
	private Intent started() {
		// Each call removes the intent it returns, so a second call reaches the one started before
		// it. Null means no started intent is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the save, checks the toast and the JPEG, a copy of the wallpaper, and returns its path. */
	private String saved(int wallpaper) {
		waitForSave();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("Wallpaper Saved @\n"));
		String path = toast.substring("Wallpaper Saved @\n".length());
		File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
		// The file must sit directly in the app-named folder as IMG_, eight digits, an underscore,
		// six digits and .jpg.
		assertTrue(path, path.matches(folder.getPath() + "/IMG_\\d{8}_\\d{6}\\.jpg"));
		// Compares pixel (8,8) of the saved file with pixel (0,0) of the resource.
		int saved = BitmapFactory.decodeFile(path).getPixel(8, 8);
		int expected = BitmapFactory.decodeResource(activity.getResources(), NewHomeActivity.imagesUrl.get(wallpaper)).getPixel(0, 0);
		// Shifts 0, 8 and 16 cover blue, green and red and leave alpha out. Each channel may
		// differ by up to 8, which allows for JPEG loss.
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Math.abs((saved >> shift & 255) - (expected >> shift & 255)) <= 8);
		}
		return path;
	}
}
