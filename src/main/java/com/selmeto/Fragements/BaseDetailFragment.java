package com.selmeto.Fragements;

import android.support.v4.app.Fragment;
import android.widget.Button;

/**
 * A product detail screen.
 */
public abstract class BaseDetailFragment extends Fragment {
    protected Button mBRateProduct;
}
