/*
 * Base for drawables held by the engine: keeps the GL handle and declares update, render, prepare,
 * load and free hooks.
 */
package com.quararex.uvanmobile.ar;

import javax.microedition.khronos.opengles.GL10;

public abstract class ARObject {
	
	protected GL10 m_gl;
	
	/**
	 * Constructor
	 */
	ARObject(GL10 gl) {
		m_gl = gl;
	}
	
	public abstract void update();
	
	public abstract void render();
	
	public abstract void free();
	
	public abstract void load(Object obj);
	
	public abstract void prepare();
	
}
