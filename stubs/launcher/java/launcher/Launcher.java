// Starts the app on its host here: the stand-in server, then MainActivity under Robolectric, and
// prints what the screen shows. Run: mvn -B -q test -Dtest=Launcher
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorix.app.MainActivity;
import com.fenvorix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() {
		StubServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Action bar: " + ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.mytext)).getText());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("Drawer: " + drawer.getAdapter().getItem(i));
		}
		print(activity.findViewById(R.id.content_frame));
	}

	private static void print(View view) {
		if (view instanceof EditText) {
			System.out.println("Field: " + ((EditText) view).getHint());
		} else if (view instanceof TextView) {
			System.out.println("Text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
