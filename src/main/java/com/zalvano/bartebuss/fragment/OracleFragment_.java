/*
 * Subclass of OracleFragment that carries currentQuestion and currentAnswer across recreation
 * through the instance state, restoring them before the parent's onCreate. It keeps the inflated
 * root view so that view lookups work between onCreateView and onDestroyView. View listeners
 * registered during onCreate fire after onViewCreated.
 */
package com.zalvano.bartebuss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.map.OracleFragment;

import com.zalvano.bartebuss.model.OracleAnswer;
import com.zalvano.bartebuss.model.OracleQuestion;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OracleFragment_ extends OracleFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;
    private final Map pendingValues = new HashMap();

    private void restoreInstanceState(Bundle savedInstanceState)
    {
        readSavedState(savedInstanceState);
    }

    private void readSavedState(Bundle bundle)
    {
        // On a first creation there is no saved state, and the question and answer keep their
        // initial values.
        if(bundle == null)
        {
            return;
        } else
        {
            // Keys must match the ones written in onSaveInstanceState; an absent key yields null.
            currentQuestion = (OracleQuestion)bundle.getSerializable("lastQuestion");
            currentAnswer = (OracleAnswer)bundle.getSerializable("oracleAnswer");
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that OracleFragment.onCreate already sees the restored
        // question and answer.
        restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Once the view is destroyed, internalFindViewById returns null instead of stale views.
        rootView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both objects are Serializable, which putSerializable needs.
        outState.putSerializable("lastQuestion", currentQuestion);
        outState.putSerializable("oracleAnswer", currentAnswer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent has set up the view and rootView is known.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View internalFindViewById(int id)
    {
        if(rootView == null)
        {
            return null;
        } else
        {
            return rootView.findViewById(id);
        }
    }
}
