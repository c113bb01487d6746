/*
 * Stores one user's entries for one calendar day as a row of userRecordTable through the xUtils
 * database annotations. equals and hashCode use the user id and the date string rather than the
 * phyid key, so two rows for the same user and day compare equal. The date is kept both as a
 * yyyy-MM-dd string and as epoch milliseconds. The two dated constructors fill both forms, but
 * setRecordDate and setRecordTime each change only one. Most other fields are int or String codes,
 * with their meanings given in the comments beside them.
 */
package com.quateren.meiyun.engine.model;

import com.quateren.meiyun.utils.TimeUtil;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;

@Table(name = "userRecordTable")
public class DataRecord implements Serializable {
    @Id
    private int phyid;
    /**
     * Being static, this one Random is shared by every DataRecord, and it is not written when a
     * record is serialized.
     */
    private static Random random = new Random();
    private String userid;
    private String recordDate; // 必须是yyyy-MM-dd这种格式
    /**
     * Epoch milliseconds for the record. UserDataManager.saveDataRecord uses it to decide whether
     * a save is today's and should notify observers.
     */
    private long recordTime;

    private float bbt;

    private float resistanceSaliva;// 宫颈粘液

    private String ovulationTime;// 排卵时间

    private int whetherovulation; //排卵日标志
    // 月经情况：0:量少，1:量正常，2:量大
    private int menstrualCycle;
    private int whetherLove;
    private int leucorrheaSituation;
    // 白带：0：无，1：有
    // 2b:0:异常0, 正常
    private int whetherleucorrhea;
    // 经量:5：UD，6：0，7：+ ，8：++
    // 3c:0:异常0, 正常
    private int bleedingAmount;
    private int whetherCold;
    // 熬夜:0:无,1:有
    // 5e:0:异常0,正常
    private int whetherSleepLate;
    // 月经来的日期
    private String auntStartTime;
    // 月经离开的日期
    private String auntGoTime;


    private int version;// 版本号

    private int uploadState;// 0:为上传，1:上传成功，2:上传错误,服务器问题

    private int earlyPregant;  // 早孕，0没有1有
    // 痛经,0:无,1:有
    // 6f:0:异常0,正常
    private int whetherDysmenorrhea;

    // 腹胀,0:无,1:有
    // 7g:0:异常0,正常
    private int whetherBelly;
    // 饮酒,0:无,1:有
    // 8h:0:异常0,正常
    private int drunk;

    //叶酸
    private int folicacid;
    //心情：1-心情好、2-平心静气、3-心烦意乱、4-抑郁
    private int mood;
    //症状：1-头晕、2-乳痛、3-恶心、4-便秘
    private String symptom;
    //运动：1-跑步、2-跳舞、3-汗流浃背
    private String sports;
    //是否需要备孕，备孕阶段需要记录是否版孕
    private int isPregnant;

    // 用于标记：一天记录多次的问题
    private String tips;
    //服药
    private int medicine;
    //血色

    private int bleedColor;

    // 五种代表：1鲜红色，2淡粉色，3暗红色，4深紫色，5黑色
    private String auntblood;
    // 血糖:血糖：    空腹： 空腹血糖异常偏高，空腹血糖偏高，血糖正常，空腹血糖偏低，空腹血糖异常偏低   餐后： 餐后血糖异常偏高，餐后血糖偏高，血糖正常，餐后血糖偏低，餐后血糖异常偏低
    private String glucose;
    //血压：收缩压、舒张压 0/0 ,正常，偏高，偏低在后台拼接产生
    private String bloodPress;
    //体重，单位kg
    private float weight;
    /**
     * Unlike the int 0/1 flags, this marker is a boolean.
     */
    private boolean whetherAuntlsCome;
    public int getBleedColor() {
		return bleedColor;
	}

	public void setBleedColor(int mBloodColor) {
		this.bleedColor = mBloodColor;
	}

	public String getAuntblood() {
		return auntblood;
	}

	public void setAuntblood(String auntblood) {
		this.auntblood = auntblood;
	}

	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public String getSymptom() {
		return symptom;
	}

	public String getSports() {
		return sports;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public void setSports(String sports) {
		this.sports = sports;
	}

	public int getIsPregnant() {
		return isPregnant;
	}

	public void setIsPregnant(int isPregnant) {
		this.isPregnant = isPregnant;
	}

	public int getWhetherovulation() {
		return whetherovulation;
	}

	public void setWhetherovulation(int whetherovulation) {
		this.whetherovulation = whetherovulation;
	}

	public int getEarlyPregant() {
		return earlyPregant;
	}

	public void setEarlyPregant(int earlyPregant) {
		this.earlyPregant = earlyPregant;
	}

	/**
	 * Only sets uploadState to 0, which an int already defaults to. userid and recordDate stay
	 * null, so both must be set before the record is compared or hashed.
	 */
	public DataRecord() {
        uploadState = 0;
    }

    /**
     * recordTime comes from parsing the string with TimeUtil.getDateFromString, so the string must
     * parse to a Date in the yyyy-MM-dd form the field comment requires.
     */
    public DataRecord(String userid, String recordDate) {

        this.userid = userid;
        this.recordDate = recordDate;
        recordTime = TimeUtil.getDateFromString(recordDate).getTime();
    }

    /**
     * Works the other way round from the string constructor: it formats the Date into recordDate
     * and keeps the Date's own millisecond value, including any time of day it carries.
     */
    public DataRecord( String userid, Date recordDate) {
        this.userid = userid;
        setRecordDate(TimeUtil.getDateString(recordDate));
        recordTime = recordDate.getTime();
    }

    public static Random getRandom() {
        return random;
    }

    /**
     * Replaces the shared Random for every record, not just this one.
     */
    public static void setRandom(Random random) {
        DataRecord.random = random;
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * Any int is accepted, and the field comment lists 0, 1 and 2 as the meaningful codes.
     */
    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getPhyid() {
        return phyid;
    }

    public void setPhyid(int phyid) {
        this.phyid = phyid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRecordDate() {
        return recordDate;
    }

    /**
     * recordTime is left unchanged, so moving a record to another day needs both setters, or the
     * today check in UserDataManager will use the old time.
     */
    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public float getBbt() {
        return bbt;
    }

    public void setBbt(float bbt) {
        this.bbt = bbt;
    }

    public float getResistanceSaliva() {
        return resistanceSaliva;
    }

    public void setResistanceSaliva(float resistanceSaliva) {
        this.resistanceSaliva = resistanceSaliva;
    }

    public String getOvulationTime() {
        return ovulationTime;
    }

    public void setOvulationTime(String ovulationTime) {
        this.ovulationTime = ovulationTime;
    }

    public int getMenstrualCycle() {
        return menstrualCycle;
    }

    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    public int getWhetherLove() {
        return whetherLove;
    }

    public void setWhetherLove(int whetherLove) {
        this.whetherLove = whetherLove;
    }

    public int getLeucorrheaSituation() {
        return leucorrheaSituation;
    }

    public void setLeucorrheaSituation(int leucorrheaSituation) {
        this.leucorrheaSituation = leucorrheaSituation;
    }

    public int getBleedingAmount() {
        return bleedingAmount;
    }

    public void setBleedingAmount(int bleedingAmount) {
        this.bleedingAmount = bleedingAmount;
    }

    public int getWhetherCold() {
        return whetherCold;
    }

    public void setWhetherCold(int whetherCold) {
        this.whetherCold = whetherCold;
    }

    public int getWhetherSleepLate() {
        return whetherSleepLate;
    }

    public void setWhetherSleepLate(int whetherSleepLate) {
        this.whetherSleepLate = whetherSleepLate;
    }

    public int getWhetherleucorrhea() {
        return whetherleucorrhea;
    }

    public void setWhetherleucorrhea(int whetherleucorrhea) {
        this.whetherleucorrhea = whetherleucorrhea;
    }

    public String getAuntStartTime() {
        return auntStartTime;
    }

    public void setAuntStartTime(String auntStartTime) {
        this.auntStartTime = auntStartTime;
    }

    public String getAuntGoTime() {
        return auntGoTime;
    }

    public void setAuntGoTime(String auntGoTime) {
        this.auntGoTime = auntGoTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getRecordTime() {
        return recordTime;
    }

    /**
     * recordDate is left unchanged, so setting only this value lets the two date forms disagree.
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getDrunk() {
        return drunk;
    }

    public void setDrunk(int drunk) {
        this.drunk = drunk;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getWhetherDysmenorrhea() {
        return whetherDysmenorrhea;
    }

    public void setWhetherDysmenorrhea(int whetherDysmenorrhea) {
        this.whetherDysmenorrhea = whetherDysmenorrhea;
    }

    public int getFolicacid() {
        return folicacid;
    }

    public void setFolicacid(int folicacid) {
        this.folicacid = folicacid;
    }

    public int getWhetherBelly() {
        return whetherBelly;
    }

    public void setWhetherBelly(int whetherBelly) {
        this.whetherBelly = whetherBelly;
    }

    public String getGlucose() {
        return glucose;
    }

    public void setGlucose(String glucose) {
        this.glucose = glucose;
    }

    public String getBloodPress() {
        return bloodPress;
    }

    public void setBloodPress(String bloodPress) {
        this.bloodPress = bloodPress;
    }

	public boolean isWhetherAuntlsCome() {
		return whetherAuntlsCome;
	}

	public void setWhetherAuntlsCome(boolean whetherAuntlsCome) {
		this.whetherAuntlsCome = whetherAuntlsCome;
	}

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int i) {
        this.sleep = i;
    }
    private int sleep;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getMedicine() {
        return medicine;
    }

    public void setMedicine(int medicine) {
        this.medicine = medicine;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        DataRecord that = (DataRecord) object;

        if (!userid.equals(that.userid)) return false;
        return recordDate.equals(that.recordDate);

    }

    @Override
    public int hashCode() {
        int result = userid.hashCode();
        result = 31 * result + recordDate.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataRecord{" +
                "phyid=" + phyid +
                ", userid='" + userid + '\'' +
                ", recordDate='" + recordDate + '\'' +
                ", recordTime=" + recordTime +
                ", bbt=" + bbt +
                ", resistanceSaliva=" + resistanceSaliva +
                ", ovulationTime='" + ovulationTime + '\'' +
                ", whetherAuntlsCome=" + whetherAuntlsCome +
                ", menstrualCycle=" + menstrualCycle +
                ", whetherLove=" + whetherLove +
                ", leucorrheaSituation=" + leucorrheaSituation +
                ", whetherleucorrhea=" + whetherleucorrhea +
                ", bleedingAmount=" + bleedingAmount +
                ", whetherCold=" + whetherCold +
                ", whetherSleepLate=" + whetherSleepLate +
                ", auntStartTime='" + auntStartTime + '\'' +
                ", auntGoTime='" + auntGoTime + '\'' +
                ", version=" + version +
                ", uploadState=" + uploadState +
                ", whetherDysmenorrhea=" + whetherDysmenorrhea +
                ", whetherBelly=" + whetherBelly +
                ", drunk=" + drunk +
                ", folicacid=" + folicacid +
                ", mood=" + mood +
                ", symptom='" + symptom + '\'' +
                ", sports='" + sports + '\'' +
                ", isPregnant=" + isPregnant +
                ", whetherovulation=" + whetherovulation +
                ", earlyPregant=" + earlyPregant +
                ", bleedColor=" + bleedColor +
                ", auntblood='" + auntblood + '\'' +
                ", glucose='" + glucose + '\'' +
                ", bloodPress='" + bloodPress + '\'' +
                ", weight=" + weight +
                '}';
    }


}
