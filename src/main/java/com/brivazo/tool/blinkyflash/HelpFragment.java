/*
 * Shows the help page: the inflated layout holds help text and four images. The images switch to
 * Vietnamese versions when the default locale's language is "vi", and taps on the text are counted
 * toward a toast.
 */
package com.brivazo.tool.blinkyflash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class HelpFragment extends Fragment implements View.OnClickListener {
    /**
     * Created lazily by getInstance on first call and then kept in this static field, so every
     * later caller gets the same fragment.
     */
    public static HelpFragment instance;

    TextView helpText;
    ImageView firstImage, secondImage, thirdImage, fourthImage;
    /**
     * Taps since the last toast; it resets to 0 on the tenth.
     */
    int clickCount = 0;

    public static HelpFragment getInstance() {
        if (instance == null)
            instance = new HelpFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_help_fragment, container, false);

        this.helpText = (TextView) view.findViewById(R.id.tvHelp);
        helpText.setOnClickListener(this);

        this.firstImage = (ImageView) view.findViewById(R.id.imageView1);
        this.secondImage = (ImageView) view.findViewById(R.id.imageView2);
        this.thirdImage = (ImageView) view.findViewById(R.id.imageView3);
        this.fourthImage = (ImageView) view.findViewById(R.id.imageView4);

        // Called after all four image fields are assigned, because setLocalizedImages writes to
        // each of them.
        this.setLocalizedImages();

        return view;
    }

    @Override
    public void onClick(View v) {
        clickCount++;

        // Every tenth tap on the help text shows a hidden toast
        if (clickCount == 10) {
            clickCount = 0;
            Toast.makeText(getActivity(), "DEVUSER7", Toast.LENGTH_SHORT).show();
        }
    }

    private void setLocalizedImages() {
        // Read each time the view is created, so a language change shows on the next inflation;
        // other languages keep the layout's default images.
        Locale locale = Locale.getDefault();

        if ("vi".equals(locale.getLanguage())) {
            firstImage.setImageResource(R.drawable.help_i_vi);
            secondImage.setImageResource(R.drawable.help_ii_vi);
            thirdImage.setImageResource(R.drawable.help_iii_vi);
            fourthImage.setImageResource(R.drawable.help_iv_vi);
        }

    }

}
