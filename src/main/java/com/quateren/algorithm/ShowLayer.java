package com.quateren.algorithm;

public abstract class ShowLayer {
	public abstract OutputData changeToShow(InnerData innerData);
}
