/*
 * Exercises the photo gallery under Robolectric with native graphics, so bitmaps carry real
 * pixels. The home screen opens the thumbnail grid, a thumbnail opens the full-size pager, and its
 * buttons page, download and share. gallery() and photo() bring the screens up in that order.
 * frames() draws a second of frames so the pager's smooth scroll finishes, and saved() decodes a
 * written file to check its centre colour. Other tests cover a share before the file exists, back
 * on the loading dialog, and two downloads started back to back.
 */
package com.pelvevo.photoGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The photo gallery (GalleryPhotoActivity, GalleryFullScreenView) on the stand-in's PhotoGallery.asmx and pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	@Test
	public void thumbnailsOpenTheFullSizePhotosToPageThroughDownloadAndShare() throws Exception {
		GalleryPhotoActivity gallery = gallery();
		GridView grid = gallery.findViewById(R.id.gallery_view);
		// Four photos laid out in a grid of three columns.
		assertEquals(4, grid.getChildCount());
		assertEquals(3, grid.getNumColumns());
		ImageView third = grid.getChildAt(2).findViewById(R.id.image_row); // Branch Opening, 240 x 320, green
		// Thumbnails arrive after the grid; a 240 x 320 photo scaled by a quarter becomes 60 x 80,
		// so the wait ends once the height reaches 80.
		Wait.until(() -> ((BitmapDrawable) third.getDrawable()).getBitmap().getHeight() == 80);
		Bitmap thumb = ((BitmapDrawable) third.getDrawable()).getBitmap();
		assertEquals(60, thumb.getWidth());
		// The centre pixel (30, 40) keeps the exact opaque green.
		assertEquals(0xff43a047, thumb.getPixel(30, 40));

		third.performClick();
		GalleryFullScreenView full = Screens.next(gallery);
		TextView at = full.findViewById(R.id.cur_position), count = full.findViewById(R.id.photo_count);
		// The pager opens at the tapped photo, so index 2 shows as "3 of 4".
		assertEquals("3 of 4", at.getText() + " of " + count.getText());
		full.findViewById(R.id.g_next).performClick();
		frames(full);
		assertEquals("4", at.getText().toString());
		full.findViewById(R.id.g_next).performClick(); // already the last
		frames(full);
		// Next on the last photo leaves the counter at 4.
		assertEquals("4", at.getText().toString());
		full.findViewById(R.id.g_prev).performClick();
		frames(full);
		assertEquals("3", at.getText().toString());

		full.findViewById(R.id.g_down).performClick();
		Wait.until(() -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
		// The saved file keeps the URL-encoded title, %20 for the space, with a .png name.
		File saved = new File(Environment.getExternalStorageDirectory(), "Branch%20Opening.png");
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		// Despite the .png name, the bytes start with the JPEG marker FF D8.
		assertTrue((jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals("30x40", photo.getWidth() + "x" + photo.getHeight()); // the full-size photo, read at 1/8
		int pixel = photo.getPixel(15, 20); // green, as near as JPEG keeps it
		// A summed channel difference under 8 allows for JPEG's lossy rounding.
		assertTrue(Math.abs(Color.red(pixel) - 0x43) + Math.abs(Color.green(pixel) - 0xa0) + Math.abs(Color.blue(pixel) - 0x47) < 8);
		full.findViewById(R.id.g_down).performClick(); // once more
		// A second download of the same photo writes nothing and shows this toast, leading space
		// included.
		assertEquals(" File Already Exists", ShadowToast.getTextOfLatestToast());

		full.findViewById(R.id.g_share).performClick();
		// Share wraps an ACTION_SEND intent in a chooser, and its stream URI points at the file
		// the download wrote.
		Intent send = Screens.started(full, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(saved.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void shareOfAPhotoNotSavedYetSendsItOnceItsFileIsWritten() {
		GalleryFullScreenView full = photo(0);
		full.findViewById(R.id.g_share).performClick();
		assertFalse(Screens.hasStarted(full)); // not before the file is written
		// awaitStarted waits for the chooser that the share starts once the download finishes.
		Intent send = Screens.awaitStarted(full).getParcelableExtra(Intent.EXTRA_INTENT);
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// A non-empty file shows the share was sent only after the write finished.
		assertTrue(shared.length() > 0);
	}

	@Test
	public void backOnTheLoadingDialogStillShowsTheThumbnailsOnceTheyCome() {
		Mainmenu menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		Screens.tap(menu, "Photo Gallery");
		List<Runnable> fetches = new ArrayList<>();
		// AsyncTasks are queued instead of run, so back can reach the dialog while the listing is
		// still pending.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		GalleryPhotoActivity gallery = Screens.next(menu);
		ShadowDialog.getLatestDialog().onBackPressed(); // before the listing has come
		// Running the queued fetches after back must still fill the grid with all four photos.
		fetches.forEach(Runnable::run);
		GridView grid = gallery.findViewById(R.id.gallery_view);
		Wait.until(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void aSecondDownloadStartedBeforeTheFirstIsSavedLeavesEachPhotoInItsOwnFile() throws Exception {
		GalleryFullScreenView full = photo(1); // Award Night, red
		// Toasts are counted from here, so the wait looks for exactly two new ones.
		int toasts = ShadowToast.shownToastCount();
		full.findViewById(R.id.g_down).performClick();
		full.findViewById(R.id.g_next).performClick(); // Branch Opening, green
		full.findViewById(R.id.g_down).performClick();
		Wait.until(() -> ShadowToast.shownToastCount() == toasts + 2); // both "Image saved"
		// Each file holds its own photo's colour, so the second download did not overwrite the
		// first one's data or name.
		assertTrue(saved("Award%20Night.png", 0xe53935));
		assertTrue(saved("Branch%20Opening.png", 0x43a047));
	}

	/** The gallery opened from the home screen, its thumbnails laid out. */
	private static GalleryPhotoActivity gallery() {
		Mainmenu menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		Screens.tap(menu, "Photo Gallery");
		GalleryPhotoActivity gallery = Screens.next(menu);
		// Waits for the listing to set the adapter, then draws frames so the grid lays out its
		// children for getChildAt().
		Wait.until(() -> ((GridView) gallery.findViewById(R.id.gallery_view)).getAdapter() != null);
		frames(gallery);
		return gallery;
	}

	/** The full-size view of a photo, as its thumbnail in the gallery opens it. */
	private static GalleryFullScreenView photo(int index) {
		GalleryPhotoActivity gallery = gallery();
		((GridView) gallery.findViewById(R.id.gallery_view)).getChildAt(index).findViewById(R.id.image_row).performClick();
		return Screens.next(gallery);
	}

	/** Whether the saved photo's middle has this colour, as near as JPEG keeps it. */
	private static boolean saved(String name, int rgb) throws Exception {
		byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name).toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		int pixel = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		return Math.abs(Color.red(pixel) - Color.red(rgb)) + Math.abs(Color.green(pixel) - Color.green(rgb))
				+ Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 8;
	}

	/** A second of frames drawn: the pager's smooth scroll (and with it the counter) runs as on a display. */
	private static void frames(Activity activity) {
		// An ARGB canvas of 480 x 800 to draw into; 60 frames of 16 ms make about one second.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			// Advances the main looper by one frame's time before each draw, so animations step as
			// they would on a display.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}
}
