/*
 * Base record for data loaded from a byte array or from a resource in the application jar.
 * Subclasses override init to parse the stream, and both load methods set state to READY or ERROR
 * from its result. It also carries pool links, list links and reference-count fields that release
 * resets before reuse.
 */
package com.evvevia;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GBaseData extends AbstractPoolObject {
	public static final byte REFTYPE_NOUSE		= 0;
	public static final byte REFTYPE_STATIC		= 1;
	public static final byte REFTYPE_NOUSETIME	= 2;
	public static final byte REFTYPE_SCENEREF	= 3;

	public static final byte STATE_NULL		= 0;
	public static final byte STATE_LOADING	= 1;
	public static final byte STATE_ERROR	= 2;
	public static final byte STATE_READY	= 3;

	
	public byte type;
	
	public String id;
	public short intId;
	
	public byte state = STATE_NULL;
	
	public short refCount = 0;
	public byte refType = REFTYPE_NOUSE;
	
	public boolean isDelayRelease = false;
	
	GBaseData next, pre;
	
	public boolean init(InputStream stream) throws Exception{
		return true;
	}

	/**
	 * An exception in init is also reported through GDataManager.setError before state becomes
	 * ERROR.
	 */
	public boolean initFromBytes(byte[] buf) {
		try
		{
			if( init(new ByteArrayInputStream(buf)) ){
				state = STATE_READY;
				return true;
			}
		}
		catch(Exception ex)
		{
			GDataManager.setError(this);
			ex.printStackTrace();
		}
		state = STATE_ERROR;
		return false;
	}
	
	public boolean initFromJar() {
		InputStream stream = null;
		try
		{
			String typeName = GDataManager.DATATYPE_NAMES[type];
			// The path is dataPath, the type name, a slash, the id, a dot and the type name again,
			// so id "12" of a type named t loads dataPath + "t/12.t". A missing resource gives a
			// null stream, and init decides how that fails.
			stream = GBaseData.class.getResourceAsStream(
					GUtil.dataPath + typeName + "/" + id + "." + typeName
					);
			if( init(stream) )
			{
				state = STATE_READY;
				return true;
			}
		}
		catch(Exception ex)
		{
			GDataManager.setError(this);
			ex.printStackTrace();
		}
		finally
		{
			// The stream is closed whether init read it or failed.
			try
			{
				if( stream != null ){
					stream.close();
				}
			}
			catch(Exception ex)
			{
			}
		}
		state = STATE_ERROR;
		return false;
	}
	
	public boolean isReady(){
		return state == STATE_READY;
	}
	
	public final int getIntId(){
		// Throws NumberFormatException when id is not a decimal number.
		return id == null ? -1 : Integer.parseInt(id);
	}
	
	@Override
	public void release() {
		state = STATE_NULL;
		next = pre = null;
		poolNext = null;
		refType = REFTYPE_NOUSE;
		isDelayRelease = false;
		refCount = 0;
	}

	public final void setId(String id){
		this.id = id;
		// The parsed int is narrowed to short, so ids beyond the short range wrap.
		this.intId = (short) (id == null ? -1 : Integer.parseInt(id));
	}
	
	public final void setId(short intId){
		this.intId = intId;
		this.id = String.valueOf(intId);
	}
}
