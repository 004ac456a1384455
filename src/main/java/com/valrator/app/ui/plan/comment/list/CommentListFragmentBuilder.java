/*
 * Collects a comment list fragment's arguments in one Bundle and restores them into the fragment's
 * fields with injectArguments; both sides must use the same keys.
 */
package com.valrator.app.ui.plan.comment.list;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valrator.app.utils.DateTimeArgsBundler;
import com.valrator.model.models.Plan;

import org.joda.time.DateTime;

/**
 * plan is required and stored at construction; seenTilDateTime and planToken are optional.
 */
public final class CommentListFragmentBuilder {
  /**
   * Each build hands this same Bundle instance to its fragment, so fragments built from one
   * builder share their arguments.
   */
  private final Bundle mArguments = new Bundle();
  public CommentListFragmentBuilder(@NonNull Plan plan) {
    mArguments.putParcelable("plan", plan);
  }

  @NonNull public static CommentListFragment newCommentListFragment(@NonNull Plan plan) {
    return new CommentListFragmentBuilder(plan).build();
  }

  public CommentListFragmentBuilder seenTilDateTime(@NonNull DateTime seenTilDateTime) {
    // The boolean flag marks that a seenTilDateTime was stored; injectArguments reads the value
    // through the bundler only when the flag is true.
    mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.seenTilDateTime", true);
    dateTimeBundler.put("seenTilDateTime", seenTilDateTime, mArguments);
    return this;
  }

  public CommentListFragmentBuilder planToken(@NonNull String planToken) {
    mArguments.putString("planToken", planToken);
    return this;
  }

  public static final void injectArguments(@NonNull CommentListFragment fragment) {
    Bundle args = fragment.getArguments();
    // Throws when the fragment was created without arguments, i.e. not through build.
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    // Absent optional arguments leave their fields untouched instead of setting them to null.
    if (args.getBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.seenTilDateTime")) {
      fragment.seenTilDateTime = dateTimeBundler.get("seenTilDateTime", args);
    }
    if (args.containsKey("planToken")) {
      fragment.planToken = args.getString("planToken");
    }
    // The plan is checked after the optional values, so a missing plan throws only once those have
    // been copied.
    if (!args.containsKey("plan")) {
      throw new IllegalStateException("required argument plan is not set");
    }
    fragment.plan = (Plan) args.getParcelable("plan");
  }

  @NonNull public CommentListFragment build() {
    CommentListFragment fragment = new CommentListFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  private static final DateTimeArgsBundler dateTimeBundler = new DateTimeArgsBundler();

  /**
   * Lets a CommentListFragment subclass instance receive the same arguments.
   */
  @NonNull public <F extends CommentListFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
