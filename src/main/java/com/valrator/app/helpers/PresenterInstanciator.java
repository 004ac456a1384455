/*
 * Keeps MVP presenters by tag so they can be fetched later, attaches each to its view, and on
 * detachAll detaches every stored presenter and forgets them all.
 */
package com.valrator.app.helpers;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.HashMap;
import java.util.Map;

public class PresenterInstanciator {

    private Map<String, MvpPresenter> presenterMap;

    public PresenterInstanciator() {

        presenterMap = new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public <Presenter extends MvpPresenter> Presenter getByTag(String tag) {

        return (Presenter) presenterMap.get(tag);
    }

    @SuppressWarnings("unchecked")
    public <T extends MvpView> void attach(MvpPresenter<T> presenter, T view, String tag) {

        // The first presenter stored for a tag is kept; a different one passed later with that tag
        // is still attached but not stored, so detachAll never detaches it.
        if (presenterMap.get(tag) == null) {
            presenterMap.put(tag, presenter);
        }

        presenter.attachView(view);
    }

    public void detachAll() {

        for (MvpPresenter presenter : presenterMap.values()) {
            presenter.detachView();
        }

        presenterMap.clear();
    }
}
