/*
 * An Observable whose notifyObservers marks itself changed first, so every call reaches the
 * registered observers.
 */
package com.android.common.uitl;

import java.util.Observable;

public class CMObservable extends Observable {
	
	public CMObservable(){
		
	}
	
	@Override
	public void notifyObservers(Object data) {
		this.setChanged();
		super.notifyObservers(data);
	}

}
