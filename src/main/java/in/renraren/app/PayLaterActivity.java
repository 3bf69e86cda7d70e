/*
 * Lets the user choose one pay-later provider from a fixed list built in code. onCreate creates
 * six provider entries, each with a display name and an id, and shows them in a RecyclerView.
 * Tapping a row's name returns RESULT_OK with payment mode 15, the provider id and the provider
 * name, then finishes, so a caller started for a result learns the choice. Back without a
 * selection returns the default result.
 */
package in.renraren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renraren.app.models.PayLaterProviders;

import java.util.ArrayList;

public class PayLaterActivity extends AppCompatActivity
{
    @BindView(R.id.providersView)
    RecyclerView providersView;

    /**
     * Filled once in onCreate and read by the inner adapter; its list order is the order shown on
     * screen.
     */
    private ArrayList<PayLaterProviders> payLaterProviders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_later);
        ButterKnife.bind(this);

        // Each entry pairs a display name with the id string that is sent back as
        // "pay_later_provider".
        PayLaterProviders kotak = new PayLaterProviders();
        kotak.setName("Kotak Bank Paylater");
        kotak.setId("kotak");

        PayLaterProviders flexipay = new PayLaterProviders();
        flexipay.setName("HDFC Bank Paylater");
        flexipay.setId("flexipay");

        PayLaterProviders zestmoney = new PayLaterProviders();
        zestmoney.setName("ZestMoney Paylater");
        zestmoney.setId("zestmoney");

        PayLaterProviders lazypay = new PayLaterProviders();
        lazypay.setName("Lazypay");
        lazypay.setId("lazypay");

        PayLaterProviders olaPostpaid = new PayLaterProviders();
        olaPostpaid.setName("Ola Money Postpaid");
        olaPostpaid.setId("olapostpaid");

        PayLaterProviders simpl = new PayLaterProviders();
        simpl.setName("Simpl");
        simpl.setId("simpl");

        payLaterProviders.add(kotak);
        payLaterProviders.add(flexipay);
        payLaterProviders.add(zestmoney);
        payLaterProviders.add(lazypay);
        payLaterProviders.add(olaPostpaid);
        payLaterProviders.add(simpl);

        // The adapter is created only after the list is filled, so the first layout pass already
        // sees all six rows.
        providersView.setAdapter(new PayLaterProvidersAdapter());
    }

    @OnClick(R.id.image_back)
    void onBackClick()
    {
        onBackPressed();
    }

    /**
     * A non-static inner class, so it reads the activity's list and can call setResult and finish
     * directly.
     */
    private class PayLaterProvidersAdapter
            extends RecyclerView.Adapter<PayLaterProvidersAdapter.PayLaterProvidersViewHolder>
    {
        @Override
        public PayLaterProvidersViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new PayLaterProvidersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_pay_later_providers, parent, false));
        }

        @Override
        public void onBindViewHolder(PayLaterProvidersViewHolder holder, int position)
        {
            holder.textItemName.setText(payLaterProviders.get(position).getName());
            // A new listener is set on every bind, replacing the one from the row's previous use.
            holder.textItemName.setOnClickListener(view ->
            {
                Intent intent = new Intent();
                // paymentMode is put as an int, not a String, so the caller must read it with an
                // int getter to get 15.
                intent.putExtra("paymentMode", 15);
                intent.putExtra("pay_later_provider", payLaterProviders.get(position).getId());
                intent.putExtra("pay_later_provider_name", payLaterProviders.get(position).getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
        }

        @Override
        public int getItemCount()
        {
            // Always 6 here, because the list is never changed after onCreate.
            return payLaterProviders.size();
        }

        class PayLaterProvidersViewHolder extends RecyclerView.ViewHolder
        {
            final TextView textItemName;

            PayLaterProvidersViewHolder(View view)
            {
                super(view);

                textItemName = view.findViewById(R.id.text_item_name);
            }
        }
    }
}
