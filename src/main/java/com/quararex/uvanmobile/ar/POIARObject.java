/*
 * Draws nearby points of interest as labeled quads in an OpenGL ES 1.x AR scene and opens a venue
 * page when one is touched. load places each POI on a circle around the viewer, grouped by bearing
 * into twelve 30° sectors and stacked upward within a sector, and writes matching UVs into one
 * texture atlas. prepare paints each POI's label into its atlas cell, and render draws all quads
 * in a few batched calls, tinting the selected one. update reads the engine's touch state, picks a
 * POI by projecting its quad to screen and testing the touch point. Geometry, UV and stacking
 * arrays are static and shared, and load must run before prepare and render.
 */
package com.quararex.uvanmobile.ar;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.quararex.qieke.PageVenue;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANApplication;
import com.quararex.uvanmobile.basetype.POI;
import com.quararex.uvanmobile.basetype.UVANLocation;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.util.Util;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Registers with POIManager when constructed and unregisters in free, alongside the engine
 * lifecycle methods prepare, update, render and free.
 */
public class POIARObject extends ARObject implements Constants, Observer
{	
	@Override
	public void free() 
	{
		POIManager.getInstance().deleteObserver(this);
		// Resets every sector's stacking base to -200, the value the static initializer sets, so
		// the next load stacks POIs from the bottom again.
		for(int i=0; i<AREA_NUMBER; ++i)
		{
			offsetY[i] = -200;
		}
	}

	/**
	 * Appends the POIs to the stored list rather than replacing it, then rebuilds geometry for the
	 * whole list; null entries leave their slots untouched. The static arrays hold 50 quads
	 * (MAX_POI_COUNT), so the stored list must stay within that.
	 */
	public void load(final List<POI> aPOICollection) 
	{
		if(aPOICollection == null)
		{
			throw new RuntimeException("load POIARObject failed");
		}
		if(m_VertexBuffer == null)
		{
			// Allocated once, sized for 50 quads: 18 floats (6 vertices × xyz) and 12 floats (6 ×
			// uv) per quad.
			m_VertexBuffer = Util.getDirectFloatBuffer(18*MAX_POI_COUNT);
			m_UVBuffer = Util.getDirectFloatBuffer(12*MAX_POI_COUNT);
		}
		// Rewinds so the puts at the end write from index 0.
		m_VertexBuffer.position(0);
		m_UVBuffer.position(0);
		if(m_storePOIList == null)
		{
			m_storePOIList = new ArrayList<POI>(MAX_POI_COUNT);
		}
		m_storePOIList.addAll(aPOICollection);
		m_poiCount = m_storePOIList.size();
		// offsetY is not reset here, so POIs already stored are stacked again above the heights
		// left by the previous load; only free resets it.
		for(int i=0; i<m_poiCount; ++i)
		{
			POI tempPOI = (POI)m_storePOIList.get(i);
			if(tempPOI != null)
			{
				createVertexArray(tempPOI, i);
				createUVArray(tempPOI, i);
			}
		}
		// Copies the whole static array, all 50 slots including unused ones, leaving the buffer
		// position at its end.
		m_VertexBuffer.put(m_wrappedVertexArray);
		m_UVBuffer.put(m_wrappedUVArray);
	}

	/**
	 * Unselected POIs are counted in drawCount and flushed with one glDrawArrays when the selected
	 * or last index is reached, so at most three draw calls occur. With 5 POIs and index 2
	 * selected: at i=2 drawCount is 3, so quads 0–1 draw from vertex 0 with count 12, then quad 2
	 * from vertex 12 tinted; at i=4 drawCount is 2, so quads 3–4 draw from vertex 18 with count
	 * 12.
	 */
	@Override
	public void render() 
	{
		m_gl.glEnable(GL10.GL_TEXTURE_2D);
		m_gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureID[0]);
		// With no POIs only the texture state changes and nothing is drawn.
		if(m_poiCount > 0)
		{
			// Rewound because load's put left both positions at the end of the buffers.
			m_VertexBuffer.position(0);
			m_UVBuffer.position(0);
			int drawCount = 1;
			for(int i=0; i<m_poiCount; i++)
			{
				if(i != m_poiCount-1 && m_selectedPOIIndex != i)
				{
					drawCount++;
					continue;
				}
				m_gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_VertexBuffer);
				m_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_UVBuffer);
				m_gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
				if(m_selectedPOIIndex == i)
				{
					// GL_REPLACE takes RGB from the texture alone; GL_MODULATE multiplies it by
					// the color (1, 0.5, 0.5) to mark the selected quad, and REPLACE is restored
					// for the draws that follow.
					m_gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
					// Draws the run just before the selected quad, drawCount-1 quads; this count
					// is zero when the selected quad directly follows a flush.
					m_gl.glDrawArrays(GL10.GL_TRIANGLES, (i - drawCount + 1)*6, (drawCount - 1)*6);
					m_gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
					m_gl.glColor4f(1.0f, 0.5f, 0.5f, 0.8f);
					m_gl.glDrawArrays(GL10.GL_TRIANGLES, i*6, 6);
					m_gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
				}
				else if(i == m_poiCount-1)
				{
					m_gl.glDrawArrays(GL10.GL_TRIANGLES, (i - drawCount + 1)*6, drawCount*6);
				}
				else
				{
					m_gl.glDrawArrays(GL10.GL_TRIANGLES, (i - drawCount + 1)*6, drawCount*6);
				}
				drawCount = 1;
			}
		}
	}

	/**
	 * Draws each POI quad's screen-space outline in magenta: corners top-start, bottom-start,
	 * bottom-end and top-end are projected with the scene matrix, turned into pixels, and stored
	 * as eight 2D points forming the four edges.
	 */
	private void renderTouchInteraction()
    {
		// switch to a screen-space orthographic projection
		m_gl.glMatrixMode(GL10.GL_PROJECTION);
		m_gl.glPushMatrix();
		m_gl.glLoadIdentity();
		// Top at 0 and bottom at sceneHeight put the origin at the upper left with y growing
		// downward, matching the pixel conversion below.
		m_gl.glOrthof(0, s_AREngine.getSceneWidth(), s_AREngine.getSceneHeight(), 0, -10, 1000);
		m_gl.glMatrixMode(GL10.GL_MODELVIEW);
		m_gl.glPushMatrix();
		m_gl.glLoadIdentity();
		float[] sceneMatrix = s_AREngine.getSceneMatrix();
		int halfWidth = s_AREngine.getSceneWidth()/2;
		int halfHeight = s_AREngine.getSceneHeight()/2;
		float [] v=new float[4];          // 4d vector (object coordinates)
		float [] result=new float[4];     // 4d vector (result)
		int vertexIndex = 0;
		m_gl.glColor4f(1.0f, 0.0f, 1.0f, 1.0f);
		for(int i=0; i<m_poiCount; ++i)
		{
			// get first vertex from each triangles 
			System.arraycopy(m_wrappedVertexArray, i*18+ 0, v, 0, 3);
			v[3]=1.0f;
			Matrix.multiplyMV(result, 0, sceneMatrix, 0, v, 0);
			// A projected depth above 1 lies past the far plane; the POI is skipped without
			// advancing vertexIndex, so its partly written slot is overwritten by the next POI.
			if(result[2]/result[3] > 1.0f) continue;
			// NDC to pixels: x = ndcX·halfWidth + halfWidth with y flipped; with sceneWidth 480,
			// ndcX 0.5 gives 0.5·240 + 240 = 360. Each corner is written twice because GL_LINES
			// needs both ends of every edge.
			m_selfProjectVertexArray[vertexIndex+0] = m_selfProjectVertexArray[vertexIndex+14] =( result[0]/result[3] * halfWidth ) + halfWidth;
			m_selfProjectVertexArray[vertexIndex+1] = m_selfProjectVertexArray[vertexIndex+15] = -( result[1]/result[3] * halfHeight ) + halfHeight;
			// get second vertex from each triangles
			System.arraycopy(m_wrappedVertexArray, i*18+ 3, v, 0, 3);
			v[3]=1.0f;
			Matrix.multiplyMV(result, 0, sceneMatrix, 0, v, 0);
			if(result[2]/result[3] > 1.0f) continue;
			m_selfProjectVertexArray[vertexIndex+2] = m_selfProjectVertexArray[vertexIndex+4] = ( result[0]/result[3] * halfWidth ) + halfWidth;
			m_selfProjectVertexArray[vertexIndex+3] = m_selfProjectVertexArray[vertexIndex+5] =-( result[1]/result[3] * halfHeight ) + halfHeight;
			// get third vertex from each triangles 
			System.arraycopy(m_wrappedVertexArray, i*18+ 6, v, 0, 3);
			v[3]=1.0f;
			Matrix.multiplyMV(result, 0, sceneMatrix, 0, v, 0);
			if(result[2]/result[3] > 1.0f) continue;
			m_selfProjectVertexArray[vertexIndex+6] = m_selfProjectVertexArray[vertexIndex+8] = ( result[0]/result[3] * halfWidth ) + halfWidth;
			m_selfProjectVertexArray[vertexIndex+7] = m_selfProjectVertexArray[vertexIndex+9] = -( result[1]/result[3] * halfHeight ) + halfHeight;
			// get forth vertex from each triangles
			System.arraycopy(m_wrappedVertexArray, i*18+12, v, 0, 3);
			v[3]=1.0f;
			Matrix.multiplyMV(result, 0, sceneMatrix, 0, v, 0);
			if(result[2]/result[3] > 1.0f) continue;
			m_selfProjectVertexArray[vertexIndex+10] = m_selfProjectVertexArray[vertexIndex+12] = ( result[0]/result[3] * halfWidth ) + halfWidth;
			m_selfProjectVertexArray[vertexIndex+11] = m_selfProjectVertexArray[vertexIndex+13] = -( result[1]/result[3] * halfHeight ) + halfHeight;
			// 16 floats per drawn outline, so the 1600-float array fits 100 outlines.
			vertexIndex += 16;
		}
		m_gl.glDisable(GL10.GL_TEXTURE_2D);
		if(vertexIndex > 0)
		{
			m_selfProjectVertexBuffer = FloatBuffer.wrap(m_selfProjectVertexArray);
			m_gl.glColor4f(1.0f, 0.0f, 1.0f, 1.0f);
			m_gl.glVertexPointer(2,GL10.GL_FLOAT,0,m_selfProjectVertexBuffer);
			// vertexIndex counts floats, so halving it gives the number of 2D points.
			m_gl.glDrawArrays(GL10.GL_LINES,0, vertexIndex/2);
		}
		m_gl.glEnable(GL10.GL_TEXTURE_2D);
		// Pops modelview then projection, undoing the pushes in reverse order, and leaves the
		// matrix mode at modelview.
		m_gl.glPopMatrix();
		m_gl.glMatrixMode(GL10.GL_PROJECTION);
		m_gl.glPopMatrix();
		m_gl.glMatrixMode(GL10.GL_MODELVIEW);
		m_gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * Needs a current GL context and a prior load, since m_storePOIList is created there. The
	 * atlas texture is created once with null data, which only allocates storage; each POI's cell
	 * is then filled by createPOITexture.
	 */
	@Override
	public void prepare()
	{
		if(m_textureID[0] == 0)
		{
			m_gl.glGenTextures(1, m_textureID, 0);
			m_gl.glBindTexture(GL10.GL_TEXTURE_2D, m_textureID[0]);
			// RGB 565 matches the RGB_565 back buffer later uploaded into it.
			m_gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, POI_TEXTURE_SIZE, POI_TEXTURE_SIZE,
					0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, null);
			m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			m_gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			m_gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
		int checkinInfoSize = m_storePOIList.size();
		// POI i is painted into atlas cell i, the same cell createUVArray maps quad i to.
		for(int i=0; i<checkinInfoSize; i++)
		{
			createPOITexture(m_storePOIList.get(i), i);
		}
	}
	
	/**
	 * create vertex array buffer from POI object
	 * @param aPOI
	 */
	private void createVertexArray(final POI aPOI, final int aPOIIndex)
	{
		// compute 3d space coordinate 
		// POIs are distributed on a circle
		float x = aPOI.m_longitude - UVANLocation.getLastKnownLocation().mapbar_lng;
		// Longitude and latitude offsets from the last known location, used only for their
		// bearing.
		float z = aPOI.m_latitude - UVANLocation.getLastKnownLocation().mapbar_lat;
		double sita = Math.atan2(z, x);
		// atan2 can return negative angles; adding 2π keeps the sector index below from being
		// negative.
		if(sita < 0)
			sita+= 2*Math.PI;
		// Splits the circle into twelve 30° sectors: a bearing of π/2 gives (int)(π/2·12/2π) = 3.
		int category = (int)(sita*AREA_NUMBER/Math.PI/2.0);
		// compute rotate matrix
		float xStart = POI_FACE_RANDIUS;
		float zStart = POI_VERTEX_WIDTH/2;
		float xEnd = POI_FACE_RANDIUS;
		float zEnd = -POI_VERTEX_WIDTH/2;
		float cosAlpha = (float)Math.cos(sita);
		float sinAlpha = (float)Math.sin(sita);
		float xStartT = xStart* cosAlpha - zStart*sinAlpha;
		float zStartT = xStart* sinAlpha + zStart*cosAlpha;
		float xEndT = xEnd* cosAlpha - zEnd*sinAlpha;
		float zEndT = xEnd* sinAlpha + zEnd*cosAlpha;
		// Moves the rotated quad's center, 150·(cos, sin), onto its sector's midpoint, so POIs in
		// one sector share a position while keeping their own facing.
		float xDelta = m_areaX[category] - POI_FACE_RANDIUS*cosAlpha;
		float zDelta = m_areaZ[category] - POI_FACE_RANDIUS*sinAlpha;
		// Per-quad layout: vertex 0 top-start, 1 bottom-start, 2 bottom-end, 3 repeats 2, 4
		// top-end, 5 repeats 0, giving triangles 0-1-2 and 2-4-0; z is negated when stored.
		int vertexIndex = aPOIIndex * 18;
		// 0-1
		m_wrappedVertexArray[vertexIndex+0] = m_wrappedVertexArray[vertexIndex+15] = xStartT + xDelta;
		m_wrappedVertexArray[vertexIndex+1] = m_wrappedVertexArray[vertexIndex+16] = offsetY[category] + POI_VERTEX_HEIGHT;
		m_wrappedVertexArray[vertexIndex+2] = m_wrappedVertexArray[vertexIndex+17] = -(zStartT + zDelta);
		// 1-2
		m_wrappedVertexArray[vertexIndex+3] = xStartT + xDelta;
		m_wrappedVertexArray[vertexIndex+4] = offsetY[category];
		m_wrappedVertexArray[vertexIndex+5] = -(zStartT + zDelta);
		// 2-3
		m_wrappedVertexArray[vertexIndex+6] = m_wrappedVertexArray[vertexIndex+9] = xEndT + xDelta;
		m_wrappedVertexArray[vertexIndex+7] = m_wrappedVertexArray[vertexIndex+10] = offsetY[category];
		m_wrappedVertexArray[vertexIndex+8] = m_wrappedVertexArray[vertexIndex+11] = -(zEndT + zDelta);
		// 3-4
		m_wrappedVertexArray[vertexIndex+12] = xEndT + xDelta;
		m_wrappedVertexArray[vertexIndex+13] = offsetY[category] + POI_VERTEX_HEIGHT;
		m_wrappedVertexArray[vertexIndex+14] = -(zEndT + zDelta);		
		// Raises the sector's base by 30 (20 height + 10 padding) so the next POI in that sector
		// stacks above this one.
		offsetY[category]+= POI_VERTEX_HEIGHT + POI_FACE_HEIGHT_PADDING;
	}
	
	/**
	 * create UV from POI object
	 * @param aPOI
	 */
	private void createUVArray(final POI aPOI, final int aPOIIndex)
	{
		// Quad i uses atlas cell (i % 4, i / 4); for i = 5 that is u = 0.25, v = 78/1024, matching
		// the pixel offset (256, 78) used by createPOITexture. The six UVs follow
		// createVertexArray's vertex order, with the top edge at vStart.
		int startIndex = aPOIIndex * 12;
		// 0-1-2-4
		// 2-3-4
		float uStart = (aPOIIndex%POI_TEXTURE_PER_ROW_COUNT())*POI_TEXTURE_VX_PADDING;
		float vStart = (aPOIIndex/POI_TEXTURE_PER_ROW_COUNT())*POI_TEXTURE_VY_PADDING;
		m_wrappedUVArray[startIndex + 0] = uStart;
		m_wrappedUVArray[startIndex + 1] = vStart;
		m_wrappedUVArray[startIndex + 2] = uStart;
		m_wrappedUVArray[startIndex + 3] = vStart + POI_TEXTURE_VY_PADDING;
		m_wrappedUVArray[startIndex + 4] = uStart + POI_TEXTURE_VX_PADDING;
		m_wrappedUVArray[startIndex + 5] = vStart + POI_TEXTURE_VY_PADDING;		
		m_wrappedUVArray[startIndex + 6] = uStart + POI_TEXTURE_VX_PADDING;
		m_wrappedUVArray[startIndex + 7] = vStart + POI_TEXTURE_VY_PADDING;
		m_wrappedUVArray[startIndex + 8] = uStart + POI_TEXTURE_VX_PADDING;
		m_wrappedUVArray[startIndex + 9] = vStart;
		m_wrappedUVArray[startIndex + 10] = uStart;
		m_wrappedUVArray[startIndex + 11] = vStart;
	}

	private static int POI_TEXTURE_PER_ROW_COUNT()
	{
		return k_POI_TEXTURE_PER_ROW;
	}
	
	/**
	 * Paints the label into the shared 256×78 back buffer (gray background, type icon, black name,
	 * then gray check-in count and distance) and copies it into the texture currently bound to
	 * GL_TEXTURE_2D. The back buffer is reused, so each label is uploaded before the next is
	 * painted.
	 */
	private void createPOITexture(final POI aPOI, int aPOIIndex)
	{
		s_paint.setTextAlign(Paint.Align.LEFT);
		// SRC mode replaces every pixel, clearing the previous POI's label.
		s_canvas.drawColor(0xffcccccc, PorterDuff.Mode.SRC);
		if(aPOI.m_typeIcon == null)
		{
			// A missing icon is replaced by a placeholder decoded from resources and kept on the
			// POI, so it is decoded only once.
			aPOI.m_typeIcon = BitmapFactory.decodeResource(m_resource, R.drawable.ic_loading_small);
		}
		s_canvas.drawBitmap(aPOI.m_typeIcon, k_POI_LOGO_X, k_POI_LOGO_Y, s_paint);
		s_paint.setTextSize(k_POI_TITLE_FONT_SIZE);
		s_paint.setColor(Color.BLACK);
		s_canvas.drawText(aPOI.m_POIName, k_POI_TITLE_X, k_POI_TITLE_Y, s_paint);
		s_paint.setTextSize(k_POI_FONT_SIZE);
		s_paint.setColor(m_resource.getColor(R.color.font_text_grey));
		s_canvas.drawText(String.format(m_BufferCheckInCount, aPOI.m_checkinCount), k_POI_DESCRIPTION_X, k_POI_DESCRIPTION_Y, s_paint);
		s_canvas.drawText(String.format(m_BufferDistanceInMeter, aPOI.m_distance), k_POI_DISTANCE_X, k_POI_DISTANCE_Y, s_paint);
		// Pixel offset of cell i: column i % 4 times 256, row i / 4 times 78.
		GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, (aPOIIndex%k_POI_TEXTURE_PER_ROW)*POI_TEXTURE_WIDTH, (aPOIIndex/k_POI_TEXTURE_PER_ROW)*POI_TEXTURE_HEIGHT, s_backBuffer);
	}
	
	/**
	 * Selection only changes while the touch state is nonzero; on state 3 a held selection opens
	 * its venue page, and both the selection and its backup are cleared either way.
	 */
	@Override
	public void update()
	{
		int touchState = s_AREngine.getTouchState();
		if(touchState != 0)
		{
			boolean hasPickupObj = getPickupPOIIndex();
			if(touchState == 3)
			{
				if(hasPickupObj)
				{
					gotoPOI();
				}
				m_selectedPOIIndex = -1;
				m_selectedPOIIndexBack = -1;
			}
		}
	}
	
	/**
	 * State 1 with nothing selected searches every POI and saves the result in
	 * m_selectedPOIIndexBack; state 2 clears the selection and retests only that saved POI, so the
	 * selection is lost once the touch leaves it; other states keep it. Returns true when a POI is
	 * selected.
	 */
	private boolean getPickupPOIIndex()
	{
		int touchState = s_AREngine.getTouchState();
		if(m_selectedPOIIndex==-1 && touchState==1)
		{
			onUpdateTouches(0, m_storePOIList.size()); // full search
			m_selectedPOIIndexBack = m_selectedPOIIndex; // store last selected item
		}
		else if(touchState==2)
		{
			m_selectedPOIIndex = -1;
			// With no saved POI (-1) the range clamps to [0, 0), so nothing is tested.
			onUpdateTouches(m_selectedPOIIndexBack, m_selectedPOIIndexBack+1);
		}
		return m_selectedPOIIndex != -1;
	}
	
	/**
	 * @param from   inclusive
	 * @param to     exclusive
	 */
	private void onUpdateTouches(int from, int to)
	{
		// Tests the touch point against both triangles of each quad in [from, to), clamped to [0,
		// m_poiCount); the first hit wins, so lower indices take priority, and with no hit
		// m_selectedPOIIndex keeps its value.
		int touchX = s_AREngine.getTouchX();
		int touchY = s_AREngine.getTouchY();
		float[] sceneMatrix = s_AREngine.getSceneMatrix();
		int halfStepWidth = s_AREngine.getSceneWidth()/2;
		int halfStepHeight = s_AREngine.getSceneHeight()/2;
		float [] v=new float[4];                   // 4d vector (object coordinates)
		float [] result=new float[4];              // 4d vector (result)
		float [] projectedPoint=new float[6];              // projected 2d points of one triangle
		int vertexIndex = 0;
		if(from < 0)
		{
			from = 0;
		}
		if(to > m_poiCount)
		{
			to = m_poiCount;
		}
		for(int i=from; i<to; ++i)
		{
			// get first vertex from each triangles 
			System.arraycopy(m_wrappedVertexArray, i*18+ 0, v, 0, 3);
			v[3]=1.0f;
			Matrix.multiplyMV(result, 0, sceneMatrix, 0, v, 0);
			// A corner past the far plane skips the POI without testing it.
			if(result[2]/result[3] > 1.0f) continue;
			projectedPoint[0] = ( result[0]/result[3] * halfStepWidth ) + halfStepWidth;
			projectedPoint[1] = -( result[1]/result[3] * halfStepHeight ) + halfStepHeight;
			m_selfProjectVertexArray[vertexIndex+0] = m_selfProjectVertexArray[vertexIndex+14] = projectedPoint[0];
			m_selfProjectVertexArray[vertexIndex+1] = m_selfProjectVertexArray[vertexIndex+15] = projectedPoint[1];
			// get second vertex from each triangles
			System.arraycopy(m_wrappedVertexArray, i*18+ 3, v, 0, 3);
			v[3]=1.0f;
			Matrix.multiplyMV(result, 0, sceneMatrix, 0, v, 0);
			if(result[2]/result[3] > 1.0f) continue;
			projectedPoint[2] = ( result[0]/result[3] * halfStepWidth ) + halfStepWidth;
			projectedPoint[3] = -( result[1]/result[3] * halfStepHeight ) + halfStepHeight;
			m_selfProjectVertexArray[vertexIndex+2] = m_selfProjectVertexArray[vertexIndex+4] = projectedPoint[2];
			m_selfProjectVertexArray[vertexIndex+3] = m_selfProjectVertexArray[vertexIndex+5] = projectedPoint[3];
			// get third vertex from each triangles 
			System.arraycopy(m_wrappedVertexArray, i*18+ 6, v, 0, 3);
			v[3]=1.0f;
			Matrix.multiplyMV(result, 0, sceneMatrix, 0, v, 0);
			if(result[2]/result[3] > 1.0f) continue;
			projectedPoint[4] = ( result[0]/result[3] * halfStepWidth ) + halfStepWidth;
			projectedPoint[5] = -( result[1]/result[3] * halfStepHeight ) + halfStepHeight;
			m_selfProjectVertexArray[vertexIndex+6] = m_selfProjectVertexArray[vertexIndex+8] = projectedPoint[4];
			m_selfProjectVertexArray[vertexIndex+7] = m_selfProjectVertexArray[vertexIndex+9] = projectedPoint[5];
			// check if in triangle
			if(Util.isInTriangle(projectedPoint, touchX, touchY))
			{
				m_selectedPOIIndex = i;
				Log.i("Select POI",  "select [" + m_selectedPOIIndex + "]");
				break;
			}
			// get forth vertex from each triangles 
			System.arraycopy(m_wrappedVertexArray, i*18+ 12, v, 0, 3);
			v[3]=1.0f;
			Matrix.multiplyMV(result, 0, sceneMatrix, 0, v, 0);
			if(result[2]/result[3] > 1.0f) continue;
			// Overwriting slot 1 with the top-end corner turns projectedPoint into the second
			// triangle: top-start, top-end, bottom-end.
			projectedPoint[2] = ( result[0]/result[3] * halfStepWidth ) + halfStepWidth;
			projectedPoint[3] = -( result[1]/result[3] * halfStepHeight ) + halfStepHeight;
			m_selfProjectVertexArray[vertexIndex+10] = m_selfProjectVertexArray[vertexIndex+12] = projectedPoint[3];
			m_selfProjectVertexArray[vertexIndex+11] = m_selfProjectVertexArray[vertexIndex+13] = projectedPoint[4];
			// check if in another triangle
			if(Util.isInTriangle(projectedPoint, touchX, touchY))
			{
				m_selectedPOIIndex = i;
				break;
			}
		}
	}
	
	/**
	 * Requires m_selectedPOIIndex to index a stored POI; update calls it only after a successful
	 * pick. Passes the POI's ID and name plus an AR-origin flag, finishes the AR activity and
	 * starts the venue page.
	 */
	public final void gotoPOI()
	{
		Intent intent = new Intent();
		intent.setClass(UVANApplication.getContext(), PageVenue.class);
		intent.putExtra("venue_id", m_storePOIList.get(m_selectedPOIIndex).m_POIID); //POIID
		intent.putExtra("venue_name", m_storePOIList.get(m_selectedPOIIndex).m_POIName);
		intent.putExtra("FROM_AR_MODE", true);
		s_AREngine.getActivity().finish();
		s_AREngine.getActivity().startActivity(intent);
	}

	@Override
	public void update(final Observable observable, final Object data) 
	{
		// data is typed Object, so this call resolves to the load(Object) overload at the end of
		// the class, not load(List).
		load(data);
	}
	
	/* constants ********************************************************************************************************/
	public static final int POI_FACE_RANDIUS = 150;
	public static final int POI_FACE_HEIGHT_PADDING = 10;
	public static final int POI_TEXTURE_SIZE = 1024;
	/**
	 * Each atlas cell is 256×78 pixels (1024/4 and 1024·0.076171875), giving 4 columns and 13
	 * rows, 52 cells, enough for the 50 POIs; quads are 64 units wide and 20 high.
	 */
	public static final int POI_TEXTURE_WIDTH = (int)(POI_TEXTURE_SIZE/4);
	public static final int POI_TEXTURE_HEIGHT = (int)(POI_TEXTURE_SIZE*0.076171875);
	public static final int POI_VERTEX_WIDTH = POI_TEXTURE_WIDTH/4;
	public static final int POI_VERTEX_HEIGHT = 20;
	public static final float POI_TEXTURE_VX_PADDING = POI_TEXTURE_WIDTH/(float)POI_TEXTURE_SIZE;
	public static final float POI_TEXTURE_VY_PADDING = POI_TEXTURE_HEIGHT/(float)POI_TEXTURE_SIZE;
	public static final int AREA_NUMBER = 12;
	public static final int MAX_POI_COUNT = 50;
	public static final int k_POI_TEXTURE_PER_ROW = (int)(1.0f/POI_TEXTURE_VX_PADDING);
	public static final int k_POI_TEXTURE_PER_COL = (int)(1.0f/POI_TEXTURE_VY_PADDING);
	
	/**
	 * Label layout in pixels inside the 256×78 back buffer.
	 */
	public static final int k_POI_LOGO_X = 10;
	public static final int k_POI_LOGO_Y = 14;
	public static final int k_POI_TITLE_X = 68;
	public static final int k_POI_TITLE_Y = 22;
	public static final int k_POI_DESCRIPTION_X = 68;
	public static final int k_POI_DESCRIPTION_Y = 45;
	public static final int k_POI_DISTANCE_X = 68;
	public static final int k_POI_DISTANCE_Y = 64;
	public static final int k_POI_FONT_SIZE = 14;
	public static final int k_POI_TITLE_FONT_SIZE = 18;
	public static final int k_POI_FONT_PADDING_HEIGHT = 5;
	

	/* value or object */
	private static float[] m_areaX = null;        // x value of every area
	private static float[] m_areaZ = null;        // z value of every area
	/**
	 * Static, so all instances share geometry, UV and stacking state; each instance's FloatBuffers
	 * hold the copy made in its load.
	 */
	private static float[] m_wrappedVertexArray = null;
	private static float[] m_wrappedUVArray = null;
	private static float[] m_selfProjectVertexArray;
	private static Paint s_paint;
	private static Bitmap s_backBuffer;
	private static Canvas s_canvas;
	/**
	 * Holds the POI found by the full search so later state-2 touches retest only it; -1 means
	 * none.
	 */
	private int m_selectedPOIIndexBack = -1;
	private int m_selectedPOIIndex = -1;
	/**
	 * 0 means the atlas texture has not been created yet; prepare checks this.
	 */
	private int[] m_textureID = new int[1];
	static float[] offsetY;
	ArrayList<POI> m_storePOIList;
	int m_poiCount = 0;
	private FloatBuffer m_VertexBuffer = null;
	private FloatBuffer m_UVBuffer = null;
	private static FloatBuffer m_selfProjectVertexBuffer;
	private static AREngine s_AREngine;
	private static Resources m_resource;
	private static String m_BufferDistanceInMeter;
	private static String m_BufferCheckInCount;
	
	/**
	 * Runs once at class load and calls getActivity().getResources() on the AREngine singleton, so
	 * the engine's activity must be set before this class is first used.
	 */
	static 
	{
		// init area
		if(m_areaX == null)
		{
			m_areaX = new float[AREA_NUMBER];
			m_areaZ = new float[AREA_NUMBER];
			for(int i=0; i<AREA_NUMBER; ++i)
			{
				// Sector i's center sits at angle (2i+1)·π/12, the middle of its 30° span; for i =
				// 0 that is 15°, about (144.9, 38.8) at radius 150.
				float angle = (float)((i*2+1)*Math.PI/AREA_NUMBER);
				m_areaX[i] = (float)(POI_FACE_RANDIUS*Math.cos(angle));
				m_areaZ[i] = (float)(POI_FACE_RANDIUS*Math.sin(angle));
			}
		}
		if(m_wrappedVertexArray == null)
		{
			m_wrappedVertexArray = new float[18*MAX_POI_COUNT]; // 6 vertices of 3 floats per POI
			m_wrappedUVArray = new float[12*MAX_POI_COUNT]; // 6 vertices of 2 floats per POI
		}
		if(offsetY == null)
		{
			offsetY = new float[AREA_NUMBER];
			for(int i=0; i<AREA_NUMBER; ++i)
			{
				// Stacks start 200 units below the origin.
				offsetY[i] = -200;
			}
		}
		if(s_backBuffer == null)
		{
			// One 256×78 label bitmap and canvas serve every POI.
			s_backBuffer = Bitmap.createBitmap(POI_TEXTURE_WIDTH, POI_TEXTURE_HEIGHT, Bitmap.Config.RGB_565);
		}
		if(s_canvas == null)
		{
			s_canvas = new Canvas(s_backBuffer);
		}
		if(s_paint == null)
		{
			s_paint = new Paint();
		}
		m_selfProjectVertexArray = new float[1600];
		s_AREngine = AREngine.getInstance();
		m_resource = s_AREngine.getActivity().getResources();
		if(m_BufferDistanceInMeter == null)
		{
			m_BufferDistanceInMeter = m_resource.getString(R.string.distance_in_meter);
			m_BufferCheckInCount = m_resource.getString(R.string.checkin_counts);
		}
	}
	
	public void generateDemoData()
	{
	}
	
	/**
	 * Subscribes to POIManager; free removes the subscription.
	 */
	POIARObject(GL10 gl, UVANLocation rl)
	{
		super(gl);
		POIManager.getInstance().addObserver(this);
	}

	@Override
	public void load(Object obj) 
	{
	}
}
