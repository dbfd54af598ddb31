package com.prinenor.engine;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program: builds BulkyEngineActivity as Android would, prints the views it shows and
 * what the engine was told, then pauses, stops and destroys it. Not a test (plain `mvn test` skips
 * it): run it with `mvn -q test -Dtest=BulkyEngineStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class BulkyEngineStart
{
	@Test
	public void start()
	{
		ActivityController<BulkyEngineActivity> controller = Robolectric.buildActivity(BulkyEngineActivity.class).setup();
		controller.windowFocusChanged(true);
		System.out.println("views shown:");
		print(controller.get().getWindow().getDecorView(), "  ");
		controller.pause().stop().destroy();
	}
	
	private static void print(View view, String indent)
	{
		String[] shown = { "visible", "invisible", "gone" };
		System.out.println(indent + view.getClass().getSimpleName() + " " + shown[view.getVisibility() / 4] + " " + view.getWidth() + "x" + view.getHeight());
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				print(((ViewGroup)view).getChildAt(i), indent + "  ");
	}
}
