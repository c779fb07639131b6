/*
 * Shows one GIF full-screen in a dialog built from a GifFileEntry. newInstance copies the entry's
 * name, path and size into the argument bundle, and onViewCreated reads them back to set the title
 * and header line and to wire both buttons. It then passes the path to loadImage, which hands it
 * to Fresco as an image request with animation autoplay on. onStart stretches the window to the
 * full screen, and both buttons end in dismissWithResult.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.filecopy.GifFileEntry;
import app.util2.FileUtils;

import com.google.android.material.button.MaterialButton;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;

import studio.talvatec.gifviewer.R;
import studio.talvatec.gifviewer.zoomable.ZoomableDraweeView;

public final class ImageViewDialog extends androidx.fragment.app.DialogFragment
        implements View.OnClickListener
{
    TextView introText;
    ZoomableDraweeView imageView;
    MaterialButton selectButton;
    MaterialButton closeButton;


    /**
     * Only three strings are stored, not the entry itself, so the argument bundle holds everything
     * onViewCreated needs when the fragment is rebuilt.
     */
    public static ImageViewDialog newInstance(GifFileEntry gifFileEntry)
    {
        Bundle args = new Bundle();
        args.putString("bestandsNaam", gifFileEntry.getName());
        args.putString("bestandsPad", gifFileEntry.getPath());
        args.putString("bestandsGrootte", gifFileEntry.getSize());

        ImageViewDialog frag = new ImageViewDialog();
        frag.setArguments(args);
        return frag;
    }

    /**
     * setAutoPlayAnimations(true) starts an animated image as soon as it is loaded;
     * FileUtils.toImageRequest turns the plain path string into the request the builder loads.
     */
    private void loadImage(ZoomableDraweeView imageView, String path)
    {
        // Create a controller to load the image
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);

        // Assign the controller to the view, reusing the view's current controller
        imageView.setController(controllerBuilder.setImageRequest(FileUtils.toImageRequest(path)).setOldController(imageView.getController()).build());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_dialoog_beeld_tonen, container);
    }

    /**
     * The window exists by onStart, so getDialog() can be sized here; MATCH_PARENT on both axes
     * gives the zoomable view the whole screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Set the dialog window width and height
        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Lees de argumenten van de dialoog
        String bestandsNaamString = getArguments().getString("bestandsNaam", "Enter Name");
        // A missing argument falls back to the literal "Enter Name"; the path and size below use
        // the same fallback.
        getDialog().setTitle(bestandsNaamString);

        String bestandsPadString = getArguments().getString("bestandsPad", "Enter Name");
        String bestandsGrootteString = getArguments().getString("bestandsGrootte", "Enter Name");

        // Zoek de vormelementen die in de layout worden gebruikt
        introText = view.findViewById(R.id.tv_beeld_tonen_intro);
        imageView = view.findViewById(R.id.zdvBeeldTonen);
        imageView.setAllowTouchInterceptionWhileZoomed(true);
        selectButton = view.findViewById(R.id.mbBeeldTonenSelecteer);
        selectButton.setOnClickListener(this);
        closeButton = view.findViewById(R.id.mbBeeldTonenSluiten);
        closeButton.setOnClickListener(this);

        // Maak de vormelementen zichtbaar
        introText.setVisibility(View.VISIBLE);

        // Plaats een kopregel
        String[] kopParts = {getResources().getString(R.string.dialoog_beeld_tonen_kop),
                bestandsNaamString, bestandsGrootteString};
        // The header resource text, the name and the size are joined by single spaces, e.g.
        // "Image:", "cat.gif" and "12 KB" give "Image: cat.gif 12 KB".
        String kopString = String.join(" ", kopParts);
        introText.setText(kopString);

        // Verberg de selecteer-knop en zet de tekst van de sluit-knop
        selectButton.setVisibility(View.INVISIBLE);
        closeButton.setText(getString(R.string.dialoog_beeld_tonen_sluiten));

        // Loading comes last, after the view has been found and configured.
        loadImage(imageView, bestandsPadString);
    }

    public void dismissWithResult(int doel)
    {
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // Each button id leads to dismissWithResult; the select button was made invisible above,
        // so normally only the close button is reachable.
        switch (v.getId()) {
            case R.id.mbBeeldTonenSelecteer:
                dismissWithResult(1);
                break;
            case R.id.mbBeeldTonenSluiten:
                dismissWithResult(0);
                break;
        }
    }
}
