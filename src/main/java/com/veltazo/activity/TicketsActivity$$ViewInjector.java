/*
 * Binds the three views of TicketsActivity's layout to its fields by resource id, casting each
 * found view to that field's widget type, and clears those fields again in reset.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class TicketsActivity$$ViewInjector {
  /**
   * Each description string names the field it fills, for the Finder to report when the id has no
   * view; a view of another type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.TicketsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_tickets, "field 'ticketsList'");
    target.ticketsList = (ListView) view;
    view = finder.findRequiredView(source, R.id.btn_back_tickets, "field 'backTicketsBtn'");
    target.backTicketsBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.switch_is_used, "field 'isUsedSwitch'");
    target.isUsedSwitch = (Switch) view;
  }

  /**
   * Nulls exactly the fields inject sets, so the activity stops holding those views.
   */
  public static void reset(com.veltazo.activity.TicketsActivity target) {
    target.ticketsList = null;
    target.backTicketsBtn = null;
    target.isUsedSwitch = null;
  }
}
