/*
 * Gives typed access to the views of the tickets pager screen: bind wraps a root that is already
 * inflated, the constructor looks up each view by its id once, and the fields then hold those
 * views for the binding's lifetime. With no variables or observed fields, each binding hook
 * reports nothing to do, so executePendingBindings and invalidation have no effect.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.allevan.android.goevent.R;
import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;

/**
 * The binding of layout tickets_viewpager, written by hand in place of the data binding
 * compiler's output: the layout is a plain one and the views are found by id. It binds no
 * variables.
 */
public class TicketsViewpagerBinding extends ViewDataBinding {

	/**
	 * Each field holds whatever findViewById returned, so it is null when the bound root has no
	 * view with that id.
	 */
	public final ConstraintLayout ticketsLayout;
	public final ConstraintLayout emptyTicketsLayout;
	public final ProgressBar loadingPanel;
	public final Button myAccountLink;
	public final Button manageTickets;
	public final DotPageIndicatorView ticketPageIndicator;
	public final ViewPager2 ticketsPager;

	private TicketsViewpagerBinding(DataBindingComponent bindingComponent, View root) {
		// The 0 is the count of observed local fields, so nothing is tracked for change.
		super(bindingComponent, root, 0);
		ticketsLayout = root.findViewById(R.id.tickets_layout);
		emptyTicketsLayout = root.findViewById(R.id.empty_tickets_layout);
		loadingPanel = root.findViewById(R.id.loading_panel);
		myAccountLink = root.findViewById(R.id.my_account_link);
		manageTickets = root.findViewById(R.id.manage_tickets);
		ticketPageIndicator = root.findViewById(R.id.ticket_page_indicator);
		ticketsPager = root.findViewById(R.id.tickets_pager);
	}

	public static TicketsViewpagerBinding bind(View root, DataBindingComponent bindingComponent) {
		return new TicketsViewpagerBinding(bindingComponent, root);
	}

	@Override
	protected void executeBindings() {
	}

	@Override
	public void invalidateAll() {
	}

	@Override
	public boolean hasPendingBindings() {
		return false;
	}

	/**
	 * False tells the caller that no variable with this id is handled here.
	 */
	@Override
	public boolean setVariable(int variableId, Object value) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
