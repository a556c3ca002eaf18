/*
 * Serializable key that identifies an exposure by tag index and account id. Equality and hashing
 * use only those two fields and ignore _id.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class ExposureModel implements Serializable{
	public Long _id;
	public Integer tagIndex;
	public String accid;
	
	public ExposureModel(){
		// The default tag index is -1 rather than null.
		tagIndex = -1;
	}
	
	public ExposureModel(int index){
		tagIndex = index;
	}
	
	public ExposureModel(int index,String id){
		tagIndex = index;
		accid = id;
	}
	
	@Override
	public boolean equals(Object other){
		if(this == other){
			return true;
		}
		if(other == null || !(other instanceof ExposureModel) || !(tagIndex == null ? ((ExposureModel)other).tagIndex == null : tagIndex.equals(((ExposureModel)other).tagIndex)) || !(accid == null ? ((ExposureModel)other).accid == null : accid.equals(((ExposureModel)other).accid))){
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode(){
		int result = tagIndex == null ? 0 : tagIndex.hashCode();
		// Combines both hashes as 31 * tagHash + accidHash; tagIndex 2 with a null accid gives 62.
		return 31 * result + (accid == null ? 0 : accid.hashCode());
	}
}
