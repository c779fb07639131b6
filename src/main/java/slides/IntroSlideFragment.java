package slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.ui.GfVwSchaalbareImageView;

/**
 * One page of the intro: a picture, a title and a short text. The page index comes from the
 * arguments, so the pager can recreate the page through the no-argument constructor.
 */
public class IntroSlideFragment extends Fragment {

    /**
     * Key for the page index; newInstance and onCreateView must use the same one.
     */
    private static final String ARG_PAGE = "pagina";

    // One entry per page: browse, import, play and the PIN.
    static final int[] TITLES = {R.string.intro_titel_bladeren, R.string.intro_titel_importeren, R.string.intro_titel_afspelen};
    /**
     * TEXTS and PICTURES are indexed by the same page as TITLES, so all three arrays must stay the
     * same length and order.
     */
    static final int[] TEXTS = {R.string.intro_tekst_bladeren, R.string.intro_tekst_importeren, R.string.intro_tekst_afspelen};
    static final int[] PICTURES = {R.drawable.intro_plaatje_1, R.drawable.intro_plaatje_2, R.drawable.intro_plaatje_3};

    public IntroSlideFragment() {
        // Required empty public constructor
    }

    public static IntroSlideFragment newInstance(int page) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.intro_slide, container, false);
        // requireArguments throws if no arguments were set. A missing page key reads as page 0.
        int page = requireArguments().getInt(ARG_PAGE);
        GfVwSchaalbareImageView picture = v.findViewById(R.id.ivIntroSlidePlaatje);
        picture.setImageResource(PICTURES[page]);
        ((TextView) v.findViewById(R.id.tvIntroSlideTitel)).setText(TITLES[page]);
        ((TextView) v.findViewById(R.id.tvIntroSlideTekst)).setText(TEXTS[page]);
        return v;
    }
}
