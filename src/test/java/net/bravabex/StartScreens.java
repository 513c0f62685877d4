/*
 * Drives the questionnaire splash in Robolectric along two paths and saves a PNG of each screen it
 * reaches, numbered in the order the steps happen. A first-time user sees two dialogs on the
 * splash before the language choice hands a restart intent to a fresh splash. A returning user
 * goes from the splash to home, whose start dialog is captured only if one shows, and then home
 * and its opened drawer are drawn. Every picture goes through write, which renders off-screen.
 */
package net.bravabex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import net.bravabex.activities.ActivityHome;
import net.bravabex.activities.questionnaire.ActivityQuestionnaireSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static net.bravabex.Screens.choose;
import static net.bravabex.Screens.confirm;
import static net.bravabex.Screens.idle;
import static net.bravabex.Screens.launch;
import static net.bravabex.Screens.shownDialog;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): launches the launcher activity in
 * Robolectric as a first-time user and as a returning user would, and writes a PNG of each screen
 * it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreens {

    /**
     * Relative to the working directory the tests run in; write creates it when needed.
     */
    private final File dir = new File("target/screens");

    @Test
    public void firstTimeUser() throws IOException {
        ActivityQuestionnaireSplash splash =
                Robolectric.buildActivity(ActivityQuestionnaireSplash.class).setup().get();
        write(splash, shownDialog(), "1-first-start-gdpr.png");

        confirm();
        write(splash, shownDialog(), "2-first-start-language.png");

        choose(0);
        // The language choice restarts the app at its launcher.
        Intent restart = shadowOf(splash).getNextStartedActivity();
        // The restart intent is launched as a new splash instance, and only that one is drawn.
        ActivityQuestionnaireSplash restarted = launch(ActivityQuestionnaireSplash.class, restart);
        write(restarted, null, "3-first-start-get-started.png");
    }

    @Test
    public void returningUser() throws IOException {
        Screens.returningUser();
        ActivityQuestionnaireSplash splash =
                Robolectric.buildActivity(ActivityQuestionnaireSplash.class).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        ActivityHome activity = launch(ActivityHome.class, home);
        // Null when home shows no start dialog, so the fourth picture can be missing.
        Dialog start = shownDialog();
        if (start != null) {
            write(activity, start, "4-returning-user-start-dialog.png");
            start.dismiss();
            idle();
        }
        write(activity, null, "5-returning-user-home.png");

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open when drawn.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        write(activity, null, "6-returning-user-drawer.png");
    }

    /**
     * Draws the activity, and the dialog over it when one is given.
     */
    private void write(Activity activity, Dialog dialog, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out pixel size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            // Alpha 120 of 255 dims the activity behind the dialog by just under half.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            View dialogView = dialog.getWindow().getDecorView();
            // A dialog window not yet laid out has width 0, so it is measured here to 90% of the
            // activity's width and at most its height: a 720px root gives a 648px dialog.
            if (dialogView.getWidth() == 0) {
                int width = root.getWidth() * 9 / 10;
                dialogView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
                dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            }
            canvas.save();
            // Centres the dialog: 720px and 648px put it 36px in from each side, and height is
            // centred the same way.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f,
                    (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality 100 has no effect; try-with-resources closes the
            // file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
