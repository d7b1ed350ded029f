/*
 * Connects ForgetPsdActivity's annotated fields to views in the given layout, and routes clicks on
 * the get-code view, the commit button and the notice layout to its onViewClicked. The constructor
 * looks up each view by id; the Utils lookups throw if a view is missing or has the wrong type. It
 * keeps the three clickable views so unbind can detach their listeners later. unbind nulls the
 * activity's fields and these references, and a second call throws.
 */
package com.belvoto.renaitong.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvoto.renaitong.R;
import com.belvoto.renaitong.widget.TextViewAndEditTextLayout;

public class ForgetPsdActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private ForgetPsdActivity target;

  /**
   * Kept only so unbind can remove the click listener, since the activity's own field is nulled
   * there as well.
   */
  private View viewPaymentPsdResetCodeGet;

  private View viewPaymentPsdResetCommit;

  private View viewLoginNoticeLayout;

  @UiThread
  public ForgetPsdActivity_ViewBinding(ForgetPsdActivity target) {
    // Uses the window's decor view as the root, so the activity must set its content view before
    // binding. ForgetPsdActivity calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPsdActivity_ViewBinding(final ForgetPsdActivity target, View source) {
    this.target = target;

    View view;
    target.paymentPsdResetPhoneLayout = Utils.findRequiredViewAsType(source, R.id.payment_psd_reset_phone_layout, "field 'paymentPsdResetPhoneLayout'", TextViewAndEditTextLayout.class);
    target.paymentPsdResetCodeLayout = Utils.findRequiredViewAsType(source, R.id.payment_psd_reset_code_layout, "field 'paymentPsdResetCodeLayout'", TextViewAndEditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.payment_psd_reset_code_get, "field 'paymentPsdResetCodeGet' and method 'onViewClicked'");
    target.paymentPsdResetCodeGet = Utils.castView(view, R.id.payment_psd_reset_code_get, "field 'paymentPsdResetCodeGet'", TextView.class);
    viewPaymentPsdResetCodeGet = view;
    // DebouncingOnClickListener ignores clicks that arrive before it has re-enabled itself on the
    // main thread. A fast double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paymentPsdResetFirstLayout = Utils.findRequiredViewAsType(source, R.id.payment_psd_reset_first_layout, "field 'paymentPsdResetFirstLayout'", TextViewAndEditTextLayout.class);
    target.paymentPsdResetSecondLayout = Utils.findRequiredViewAsType(source, R.id.payment_psd_reset_second_layout, "field 'paymentPsdResetSecondLayout'", TextViewAndEditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.payment_psd_reset_commit, "field 'paymentPsdResetCommit' and method 'onViewClicked'");
    target.paymentPsdResetCommit = Utils.castView(view, R.id.payment_psd_reset_commit, "field 'paymentPsdResetCommit'", Button.class);
    viewPaymentPsdResetCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_notice_layout, "field 'loginNoticeLayout' and method 'onViewClicked'");
    target.loginNoticeLayout = Utils.castView(view, R.id.login_notice_layout, "field 'loginNoticeLayout'", LinearLayout.class);
    viewLoginNoticeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPsdActivity target = this.target;
    // Guards against unbinding twice. target is copied into a local first, so the field can be
    // nulled before the activity's fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentPsdResetPhoneLayout = null;
    target.paymentPsdResetCodeLayout = null;
    target.paymentPsdResetCodeGet = null;
    target.paymentPsdResetFirstLayout = null;
    target.paymentPsdResetSecondLayout = null;
    target.paymentPsdResetCommit = null;
    target.loginNoticeLayout = null;

    // Removing the listeners stops these views from holding a reference back to the activity
    // through the anonymous listeners.
    viewPaymentPsdResetCodeGet.setOnClickListener(null);
    viewPaymentPsdResetCodeGet = null;
    viewPaymentPsdResetCommit.setOnClickListener(null);
    viewPaymentPsdResetCommit = null;
    viewLoginNoticeLayout.setOnClickListener(null);
    viewLoginNoticeLayout = null;
  }
}
