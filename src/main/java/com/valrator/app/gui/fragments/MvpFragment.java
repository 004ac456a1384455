/*
 * Base fragment that forwards each lifecycle callback it overrides to a Mosby FragmentMvpDelegate
 * after the superclass call, and keeps the main presenter in mPresenter through getPresenter and
 * setPresenter. Extra presenters can also be registered under string tags in a
 * PresenterInstanciator. That registry is recreated on each onViewCreated, filled by the subclass
 * hook onAttachPresenter and emptied by onDetachPresenter in onDestroyView.
 */
package com.valrator.app.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.hannesdorfmann.mosby3.mvp.delegate.FragmentMvpDelegate;
import com.hannesdorfmann.mosby3.mvp.delegate.FragmentMvpDelegateImpl;
import com.hannesdorfmann.mosby3.mvp.delegate.MvpDelegateCallback;
import com.valrator.app.helpers.PresenterInstanciator;
import com.valrator.basemodule.exceptions.DeveloperException;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment implements MvpDelegateCallback<V, P>, MvpView{

	protected FragmentMvpDelegate<V, P> mvpDelegate;
	private P mPresenter;
	private PresenterInstanciator presenterInstanciator;

	/**
	 * Built lazily, so whichever lifecycle call comes first creates it; the fragment serves as
	 * both the delegate callback and the view.
	 */
	protected FragmentMvpDelegate<V, P> getMvpDelegate() {
		if (mvpDelegate == null) {
			mvpDelegate = new FragmentMvpDelegateImpl<>(this, this, true, true);
		}

		return mvpDelegate;
	}

	@Override
	public P getPresenter() {
		return mPresenter;
	}

	@Override
	public void setPresenter(P presenter) {
		mPresenter = presenter;
	}

	/**
	 * isRetainInstance returns true here, so unless a subclass overrides it, the result follows
	 * getRetainInstance().
	 */
	public boolean shouldInstanceBeRetained() {
		return isRetainInstance() && getRetainInstance();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A new registry for each view; onAttachPresenter runs before the delegate's
		// onViewCreated, so extra presenters are attached first.
		presenterInstanciator = new PresenterInstanciator();
		onAttachPresenter();
		getMvpDelegate().onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Extra presenters are detached after super and before the delegate tears down the main
		// presenter's view.
		onDetachPresenter();
		getMvpDelegate().onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMvpDelegate().onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getMvpDelegate().onDestroy();
	}

	protected void onAttachPresenter() {}
	protected void onDetachPresenter() {
		if(presenterInstanciator != null){
			presenterInstanciator.detachAll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getMvpDelegate().onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getMvpDelegate().onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		getMvpDelegate().onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		getMvpDelegate().onStop();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getMvpDelegate().onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getMvpDelegate().onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getMvpDelegate().onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getMvpDelegate().onSaveInstanceState(outState);
	}

	/**
	 * presenterInstanciator exists only from the first onViewCreated, so attach and
	 * getPresenter(Class) belong in onAttachPresenter or later.
	 */
	protected <T extends MvpView> void attach(MvpPresenter<T>presenter, T view, String tag) {
		presenterInstanciator.attach(presenter, view, tag);
	}

	/**
	 * Tags by the presenter's class name, which is the tag getPresenter(Class) looks up.
	 */
	protected <T extends MvpView> void attach(MvpPresenter<T>presenter, T view) {
		presenterInstanciator.attach(presenter, view, presenter.getClass().getName());
	}

	/**
	 * Throws DeveloperException when nothing is registered under the class name.
	 */
	protected <Presenter extends MvpPresenter> Presenter getPresenter(Class<Presenter> clazz) {
		Presenter p = (Presenter)presenterInstanciator.getByTag(clazz.getName());
		if(p == null)
			throw new DeveloperException("Could not find presenter '"+clazz.getName()+"' did you called attach?");
		return p;
	}



	@Override
	public abstract P createPresenter();

	/**
	 * The unchecked cast holds only when the subclass implements V, as MapDetailsFragment does
	 * with LocationView.
	 */
	@Override
	public V getMvpView() {
		return (V) this;
	}

	public boolean isRetainInstance() {
		return true;
	}
}
