/*
 * Turns the image_view layout into a typed object that holds its LinearLayout root, an ImageView
 * under avatar_image_view and a TextView under status_message. The inflate overloads build the
 * tree and hand its root to bind. bind checks both IDs in that order and throws a
 * NullPointerException naming the first one missing. The binding loads no image and sets no text;
 * it only keeps the two references for callers.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout image_view, in the form view binding generates. */
public final class ImageViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as the platform ImageView, so any image loading goes through its own setters, such as
     * setImageDrawable or setImageBitmap.
     */
    @NonNull
    public final ImageView avatarImageView;

    @NonNull
    public final TextView statusMessage;

    /**
     * Private, so instances are produced only by bind after both lookups have succeeded.
     */
    private ImageViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImageView, @NonNull TextView statusMessage) {
        this.rootView = rootView;
        this.avatarImageView = avatarImageView;
        this.statusMessage = statusMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, leaving the returned root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag passed here is always false. The branch below adds the root instead and
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageViewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup either yields a view or breaks out with id naming that view. The exception
        // after the block therefore reports the exact missing child.
        missingId: {
            id = R.id.avatar_image_view;
            ImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
            if (avatarImageView == null) {
                break missingId;
            }

            id = R.id.status_message;
            TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
            if (statusMessage == null) {
                break missingId;
            }

            return new ImageViewBinding((LinearLayout) rootView, avatarImageView, statusMessage);
        }
        // getResourceName converts the numeric ID into its package:type/entry form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
