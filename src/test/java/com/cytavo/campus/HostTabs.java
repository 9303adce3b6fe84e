package com.cytavo.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for screens made of tabs whose contents are activities (TabActivity, TabHost with intents),
 * as a device runs them. Robolectric's own shadows of these classes only record the tabs and start nothing, so a
 * test class that opens such a screen names these shadows in its @Config(shadows = ...): the framework's tab
 * classes then run their real code, and the local activity manager starts each tab's activity as a child of the
 * tab screen (getParent() is the tab screen, its window is the tab's content, a result it asks for comes back to
 * it through the tab screen), keeping the children's lifecycle in step with the tab screen's.
 */
public class HostTabs {

	/** The framework's TabHost: tabs and their contents as on a device. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The framework's TabHost.TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * The framework's ActivityGroup (its current activity is the local activity manager's). A result for one of
	 * its children goes to that child, as ActivityGroup.dispatchActivityResult does (Robolectric hands results to
	 * an older form of that method, which ActivityGroup does not override).
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {

		@RealObject
		private ActivityGroup mGroup;

		@Override
		public void internalCallDispatchActivityResult(String who, int requestCode, int resultCode, Intent data) {
			// A null who is a result for the group itself. An id the manager no longer knows falls
			// back to the group's own handling.
			Activity child = who == null ? null : mGroup.getLocalActivityManager().getActivity(who);
			if (child == null) {
				super.internalCallDispatchActivityResult(who, requestCode, resultCode, data);
				return;
			}
			// onActivityResult is protected, hence reflection. The result goes to the child
			// directly, not through the group.
			ReflectionHelpers.callInstanceMethod(Activity.class, child, "onActivityResult",
					ReflectionHelpers.ClassParameter.from(int.class, requestCode),
					ReflectionHelpers.ClassParameter.from(int.class, resultCode),
					ReflectionHelpers.ClassParameter.from(Intent.class, data));
		}
	}

	/** The framework's TabActivity (its TabHost is the one of its layout). */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/**
	 * Robolectric's instrumentation, which also records who in the starting activity asked for a result, as the
	 * framework's does (the embedded id of a child activity, none for a screen of its own), so that the result
	 * comes back to that child through its activity group.
	 */
	@Implements(Instrumentation.class)
	public static class ChildResults extends ShadowInstrumentation {

		@Override
		@Implementation
		protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
				Activity target, Intent intent, int requestCode, Bundle options) {
			// Only children started by ChildActivities carry mEmbeddedID. A screen of its own has
			// none and takes the usual path, getting its result itself.
			String child = target == null ? null : (String) ReflectionHelpers.getField(target, "mEmbeddedID");
			if (child == null) {
				return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
			}
			// The String overload records the child's id as the requester, and that id comes back
			// as who in internalCallDispatchActivityResult.
			return super.execStartActivity(who, contextThread, token, child, intent, requestCode, options);
		}
	}

	/** Runs the children of an activity group as Robolectric activities, in single mode as a TabHost uses it. */
	@Implements(LocalActivityManager.class)
	public static class ChildActivities {

		/**
		 * The states are ordered so that moveTo can compare them. A stopped child drops back to
		 * CREATED.
		 */
		private static final int CREATED = 1;
		private static final int STARTED = 2;
		private static final int RESUMED = 3;

		@RealObject
		private LocalActivityManager mRealObject;

		/**
		 * Insertion-ordered maps, so stop and destroy visit the children in the order their tabs
		 * were first opened.
		 */
		private final Map<String, ActivityController<? extends Activity>> mChildren = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		private final Map<String, Integer> mStates = new LinkedHashMap<String, Integer>();
		/**
		 * Whether a child has been stopped at least once. It then leaves CREATED through restart
		 * instead of a second start and postCreate.
		 */
		private final Map<String, Boolean> mStopped = new LinkedHashMap<String, Boolean>();
		private String mCurrentId;
		/**
		 * The state the group's own lifecycle last dispatched. The current child is brought to it,
		 * and a child left behind by a tab switch goes no higher than STARTED.
		 */
		private int mCurState = CREATED;

		private Activity parent() {
			// The manager's mParent is the activity group that owns it.
			return ReflectionHelpers.getField(mRealObject, "mParent");
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// A tab opened again reuses its child, and the intent is then not looked at.
			ActivityController<? extends Activity> child = mChildren.get(id);
			if (child == null) {
				Class<? extends Activity> cls;
				try {
					// Only an intent with a component can open a tab. Without one, getComponent()
					// is null and this line throws.
					cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				} catch (ClassNotFoundException e) {
					throw new AssertionError("no screen " + intent.getComponent(), e);
				}
				child = Robolectric.buildActivity(cls, intent);
				// Set before create, so the child's onCreate already sees the tab screen as
				// getParent().
				shadowOf(child.get()).setParent(parent());
				child.create();
				// as Activity.attach does for a child: its requests go through the parent, which hands back results
				ReflectionHelpers.setField(child.get(), "mParent", parent());
				// ChildResults reads this id to tag the child's requests, so results find their
				// way back to it.
				ReflectionHelpers.setField(child.get(), "mEmbeddedID", id);
				mChildren.put(id, child);
				mStates.put(id, CREATED);
				mStopped.put(id, false);
			}
			// Switching tabs pauses the child that was in front; it stays started.
			if (mCurrentId != null && !mCurrentId.equals(id) && mCurState == RESUMED) {
				moveTo(mCurrentId, STARTED);
			}
			mCurrentId = id;
			// A new child catches up with the group in one call. For example, with the group
			// resumed it goes CREATED, then STARTED, then RESUMED.
			moveTo(id, mCurState);
			// This window is what the TabHost shows as the tab's content.
			return child.get().getWindow();
		}

		/**
		 * Moves one state at a time, running each callback in turn. Going from RESUMED to CREATED
		 * gives pause, then stop; going from CREATED to RESUMED gives start and postCreate (or
		 * restart), then resume.
		 */
		private void moveTo(String id, int target) {
			ActivityController<? extends Activity> child = mChildren.get(id);
			int state = mStates.get(id);
			if (state == CREATED && target > CREATED) {
				if (mStopped.get(id)) {
					child.restart();
				} else {
					child.start().postCreate(null);
				}
				state = STARTED;
			}
			if (state == STARTED && target == RESUMED) {
				child.resume();
				state = RESUMED;
			}
			if (state == RESUMED && target < RESUMED) {
				child.pause();
				state = STARTED;
			}
			if (state == STARTED && target == CREATED) {
				child.stop();
				mStopped.put(id, true);
				state = CREATED;
			}
			mStates.put(id, state);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return mCurrentId == null ? null : mChildren.get(mCurrentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return mCurrentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> child = mChildren.get(id);
			return child == null ? null : child.get();
		}

		/**
		 * Children are built on demand by startActivity. No saved state is kept (saveInstanceState
		 * returns null) or restored.
		 */
		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			mCurState = RESUMED;
			if (mCurrentId != null) {
				moveTo(mCurrentId, RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Pausing leaves the current child started. The others are already at STARTED or
			// below.
			mCurState = STARTED;
			if (mCurrentId != null) {
				moveTo(mCurrentId, STARTED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			// Stop reaches every child, not just the current one, since a child left by a tab
			// switch is still started.
			mCurState = CREATED;
			for (String id : mChildren.keySet()) {
				moveTo(id, CREATED);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (String id : mChildren.keySet()) {
				// Each child is paused and stopped before it is destroyed. After the maps are
				// cleared, a later startActivity builds a fresh child.
				moveTo(id, CREATED);
				mChildren.get(id).destroy();
			}
			mChildren.clear();
			mStates.clear();
			mCurrentId = null;
		}
	}
}
