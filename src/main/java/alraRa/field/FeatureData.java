/*
 * Builds a matching profile for one program from its ProgramInfo and scores how alike two profiles
 * are. The constructor derives every time-based field once: age in whole days, weekday, run time
 * and an hour band. A bit set of word indices is filled afterwards through setWordIndexBit.
 * countMatch adds one per shared word bit and, only when both sides have program info, fixed
 * bonuses for close age, same weekday, close run time and same hour band. A profile built from
 * null program info is word-only and scores on words alone.
 */
package alraRa.field;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;

import mbrowser.sengine.ProgramInfo;

public class FeatureData {
	public static final int MORNING = 0;
	public static final int NOON = 1;
	public static final int AFTERNOON = 2;
	public static final int EVENING = 3;
	public static final int GOLDEN = 4;
	public static final int NIGHT = 5;
	private BitSet wordBits;
	private ProgramInfo pinfo;
	private int dayCount, lowDayCount; 
	private int dayOfWeek;
	private double runTime, lowRunTime;
	private int hourCategory;
	public FeatureData(ProgramInfo _pinfo){
		pinfo = _pinfo;
		wordBits = new BitSet();
		if(pinfo != null){
			long ddiff = new Date().getTime() - pinfo.getTime().getTime();
			// Whole days elapsed since the program time, truncated, so 2.9 days gives 2; a future
			// time gives zero or less.
			dayCount = (int) (ddiff / (1000d * 60 * 60 * 24));
			lowDayCount = dayCount / 2;
			Calendar cal = Calendar.getInstance();
			cal.setTime(pinfo.getTime());
			dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			runTime = pinfo.getRunTime();
			lowRunTime = runTime * 0.75;
			//[5-12)[12-16)[16-19)[19-23)[23-5)  
			hourCategory = FeatureData.NIGHT;
			// Minutes are turned into hours rounded to the nearest one: a start of 690 gives
			// floor(11.5 + 0.5) = 12, which falls in AFTERNOON. Hours 23 and up, and 0 to 4, stay
			// NIGHT.
			int hr = (int) Math.floor(pinfo.getStart() / 60d + 0.5);//change scale to [0-24)
			if(hr >= 5 && hr < 12){
				hourCategory = FeatureData.MORNING;
			}else if(hr >= 12 && hr < 16){
				hourCategory = FeatureData.AFTERNOON;
			}else if(hr >= 16 && hr < 19){
				hourCategory = FeatureData.EVENING;
			}else if(hr >= 19 && hr < 23){
				hourCategory = FeatureData.GOLDEN;
			}
		}
	}
	public boolean isWordOnly(){
		if(pinfo == null) return true;
		else return false;
	}
	public int getHourCategory(){ return hourCategory; }
	public double getRunTime(){ return runTime; }
	public double getLowRunTime(){ return lowRunTime; }
	public int getDayCount(){ return dayCount; }
	public int getLowDayCount(){ return lowDayCount; }
	public int getDayOfWeek(){ return dayOfWeek; }
	public BitSet getWordBits(){ return wordBits; }
	public void setWordIndexBit(int index){ 
		if(index < 0) return;
		wordBits.set(index); 
	}
	public Date getTime(){ return pinfo.getTime(); }
	public Date getAddedTime(){ return pinfo.getAddedTime(); }
	public double countMatch(FeatureData otherData){
		double ret = 0;
		// Intersects a copy so this profile's own word bits are left unchanged.
		BitSet c_wordBits = (BitSet) wordBits.clone();
		c_wordBits.and(otherData.getWordBits());
		ret += c_wordBits.cardinality();
		if(!isWordOnly() && !otherData.isWordOnly()){
			// Ages count as close when the smaller one exceeds half the larger: 10 and 6 days
			// gives 6 > 5 and adds 0.3, but 10 and 5 does not.
			if(getDayCount() > 0 && otherData.getDayCount() > 0){
				boolean periodFlag = false;
				if(getDayCount() > otherData.getDayCount()){
					if(otherData.getDayCount() > getLowDayCount()) periodFlag = true;
				}else{
					if(getDayCount() > otherData.getLowDayCount()) periodFlag = true;
				}
				if(periodFlag){
					ret += 0.3;
				}
			}
			if(getDayOfWeek() == otherData.getDayOfWeek()){
				ret += 0.2;
			}
			// Run times count as close when the smaller one exceeds 75% of the larger: 60 and 50
			// gives 50 > 45 and adds 0.2.
			if(getRunTime() > 0 && otherData.getRunTime() > 0){
				boolean runtimeFlag = false;
				if(getRunTime() > otherData.getRunTime()){
					if(otherData.getRunTime() > getLowRunTime()) runtimeFlag = true;
				}else{
					if(getRunTime() > otherData.getLowRunTime()) runtimeFlag = true;
				}
				if(runtimeFlag){
					ret += 0.2;
				}
			}
			if(getHourCategory() == otherData.getHourCategory()){
				ret += 0.3;
			}
		}
		// Non-word bonuses total at most 1.0, so one more shared word outweighs all of them
		// together.
		return ret;
	}
	public void printInfo(){
		for(int i = wordBits.nextSetBit(0); i >= 0; i = wordBits.nextSetBit(i + 1)) 
			System.out.print(i + ";");

		System.out.println();
	}

}
