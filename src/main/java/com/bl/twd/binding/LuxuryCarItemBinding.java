/*
 * Gives typed access to the adapter_luxury_car layout, which holds a ConstraintLayout container, a
 * name TextView and a RoundImageView from the baseutils widget package. inflate builds the layout
 * and passes its root to bind. bind looks up the three children and builds the binding, or throws
 * a NullPointerException naming the first missing id.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.baseutils.widget.RoundImageView;
import com.bl.twd.R;

public final class LuxuryCarItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout luxuryCarCreate;

  @NonNull
  public final TextView luxuryCarName;

  @NonNull
  public final RoundImageView showLuxuryCar;

  private LuxuryCarItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout luxuryCarCreate, @NonNull TextView luxuryCarName,
      @NonNull RoundImageView showLuxuryCar) {
    this.rootView = rootView;
    this.luxuryCarCreate = luxuryCarCreate;
    this.luxuryCarName = luxuryCarName;
    this.showLuxuryCar = showLuxuryCar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LuxuryCarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LuxuryCarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root its parent-supplied layout
    // parameters, and attaching is left to the addView below or to the caller.
    View root = inflater.inflate(R.layout.adapter_luxury_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LuxuryCarItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // id is updated before each lookup, so on a break it identifies exactly the view that was
    // null. If only show_luxury_car is missing, the first two lookups succeed and the message
    // names show_luxury_car.
    missingId: {
      id = R.id.luxury_car_create;
      ConstraintLayout luxuryCarCreate = rootView.findViewById(R.id.luxury_car_create);
      if (luxuryCarCreate == null) {
        break missingId;
      }

      id = R.id.luxury_car_name;
      TextView luxuryCarName = rootView.findViewById(R.id.luxury_car_name);
      if (luxuryCarName == null) {
        break missingId;
      }

      id = R.id.show_luxury_car;
      // Typed as RoundImageView, so the layout must declare that class under this id or the
      // assignment fails with ClassCastException.
      RoundImageView showLuxuryCar = rootView.findViewById(R.id.show_luxury_car);
      if (showLuxuryCar == null) {
        break missingId;
      }

      return new LuxuryCarItemBinding((ConstraintLayout) rootView, luxuryCarCreate, luxuryCarName,
          showLuxuryCar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
