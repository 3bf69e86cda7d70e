/*
 * Opens the payment options twice for a new user, each time follows one picker screen started for
 * a result, picks a row and hands the picker's result back by hand. Then checks the mode code and
 * extras the payment screen sets as its own result.
 */
package in.renraren.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Choose a bank for net banking and a pay-later provider, from the payment options. */
public class BanksAndPayLaterTest extends UserTestCase {

  @Test
  public void choosesABankAndAPayLaterProvider() {
    signInNewUser("7000000303", "meera@example.in");
    PaymentModeActivity payment = PaymentModeTest.openPaymentModes("1", "1");
    click(payment.findViewById(R.id.text_net_banking));
    // The picker is only recorded as started for a result; the test launches it from that intent
    // and later feeds its result back itself.
    IntentForResult toBanks = shadowOf(payment).getNextStartedActivityForResult();
    BanksActivity banks = launch(BanksActivity.class, toBanks.intent);
    RecyclerView bankList = banks.findViewById(R.id.banksRecyclerView);
    // Banks load from the backend, so the test waits for more than one bound row before reading
    // row 1.
    waitUntil(() -> bankList.getChildCount() > 1);
    View hdfc = bankList.getChildAt(1);
    assertEquals("HDFC Bank", ((TextView) hdfc.findViewById(R.id.text_bank_name)).getText().toString());
    click(hdfc.findViewById(R.id.layout_bank_item));
    // Delivers the bank screen's result to the payment screen, as Android would once the bank
    // screen closes.
    shadowOf(payment).receiveResult(toBanks.intent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
    Intent paid = shadowOf(payment).getResultIntent();
    // Net banking comes back as mode 6, with the chosen bank's code and name.
    assertEquals(6, paid.getIntExtra("paymentMode", 0));
    assertEquals("3021", paid.getStringExtra("bankCode"));
    assertEquals("HDFC Bank", paid.getStringExtra("bankName"));

    payment = PaymentModeTest.openPaymentModes("1", "1");
    click(payment.findViewById(R.id.text_pay_later_card));
    IntentForResult toPayLater = shadowOf(payment).getNextStartedActivityForResult();
    PayLaterActivity payLater = launch(PayLaterActivity.class, toPayLater.intent);
    // The providers list is read without waiting, at row 3.
    View lazypay = ((RecyclerView) payLater.findViewById(R.id.providersView)).getChildAt(3);
    assertEquals("Lazypay", ((TextView) lazypay.findViewById(R.id.text_item_name)).getText().toString());
    click(lazypay.findViewById(R.id.text_item_name));
    shadowOf(payment).receiveResult(toPayLater.intent, Activity.RESULT_OK, shadowOf(payLater).getResultIntent());
    paid = shadowOf(payment).getResultIntent();
    // Pay later comes back as mode 15, with the provider's key and display name.
    assertEquals(15, paid.getIntExtra("paymentMode", 0));
    assertEquals("lazypay", paid.getStringExtra("pay_later_provider"));
    assertEquals("Lazypay", paid.getStringExtra("pay_later_provider_name"));
  }
}
