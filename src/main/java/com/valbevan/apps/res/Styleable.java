package com.valbevan.apps.res;

import com.valbevan.apps.karkouromarmar2.R;

public final class Styleable {

	public static final int[] GifMoviewView = R.styleable.GifMoviewView;
}
