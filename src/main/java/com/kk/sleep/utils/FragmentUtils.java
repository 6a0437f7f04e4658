/*
 * Wraps fragment replacement and back-stack popping. Before each change, the fragment on top gets
 * onLeave if it is a BaseFragment, and after a successful pop the newly exposed one gets onReload.
 * Every replace tags the fragment with its simple class name and commits while allowing state
 * loss, so the change still goes through after the host's state is saved, though it may be lost on
 * restore. The variants differ only in whether they add a back-stack entry and whether they set
 * custom enter and exit animations.
 */
package com.kk.sleep.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.kk.sleep.base.ui.BaseFragment;

import java.util.List;

public class FragmentUtils {
	public static void replaceFragment(FragmentManager manager, int id,
			Fragment fragment) {
		notifyLeave(manager);
		// The back-stack entry name is "BackStack" plus the simple class name, so two fragments of
		// the same class share one entry name.
		manager.beginTransaction()
				.replace(id, fragment, fragment.getClass().getSimpleName())
				.addToBackStack("BackStack" + fragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	public static void replaceFragmentAnimated(FragmentManager manager, int id,
			Fragment fragment, int enter, int out) {
		notifyLeave(manager);
		manager.beginTransaction()
				.setCustomAnimations(enter, out)
				.replace(id, fragment, fragment.getClass().getSimpleName())
				.addToBackStack("BackStack" + fragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	public static void replaceFragmentNoStack(FragmentManager manager, int id,
			Fragment fragment) {
		notifyLeave(manager);
		manager.beginTransaction()
				.replace(id, fragment, fragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	public static void replaceFragmentNoStackAnimated(FragmentManager manager,
			int id, Fragment fragment, int enter, int out) {
		notifyLeave(manager);
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(enter, out);
		ft.replace(id, fragment, fragment.getClass().getSimpleName());
		ft.commitAllowingStateLoss();
	}

	public static String getName(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void popBack(FragmentManager manager) {
		notifyLeave(manager);
		try {
			// popBackStackImmediate runs synchronously and returns false when nothing was popped,
			// in which case no fragment is told to reload.
			if (manager.popBackStackImmediate()) {
				notifyReload(manager);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void notifyLeave(FragmentManager manager) {
		List<Fragment> fragments = manager.getFragments();
		if (fragments == null || fragments.size() < 1)
			return;

		Fragment last = null;
		// Walks from the end of the list, skipping null slots and Glide's request-manager
		// fragment. If none qualifies, last ends up as the first entry, which the BaseFragment
		// check below then rejects.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			last = fragments.get(i);
			if (last != null && !(last instanceof SupportRequestManagerFragment)) {
				break;
			}
		}
		if (last != null && last instanceof BaseFragment) {
			((BaseFragment) last).onLeave();
		}
	}

	private static void notifyReload(FragmentManager manager) {
		List<Fragment> fragments = manager.getFragments();
		if (fragments == null || fragments.size() < 1)
			return;

		Fragment last = null;
		// Uses the same top-fragment search as notifyLeave, but runs after the pop so it finds the
		// fragment that is now showing.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			last = fragments.get(i);
			if (last != null && !(last instanceof SupportRequestManagerFragment)) {
				break;
			}
		}
		if (last != null && last instanceof BaseFragment) {
			((BaseFragment) last).onReload();
		}
	}
}
