/*
 * Holds one work shift as date and time strings plus an hourly wage, a percentage and tips, and
 * derives its duration, hours worked, earnings and an id from them. The date and time setters
 * reject a begin after its end, but only once the other side is set and, for times, only while
 * both dates are equal or unset. Getters marked with the Firebase Exclude annotation are left out
 * when the object is mapped for the database. The class travels between Android components as a
 * Parcelable, whose write and read order must match.
 */
package nl.dorvibex.android.dliverydriver;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nl.dorvibex.android.dliverydriver.format.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Keep marks the class so code shrinking leaves it and its members in place.
 */
@Keep
public class Shift implements Parcelable {

    /**
     * The getters below read dates as the year in characters 0 to 3, the month in 4 to 5 and the
     * day in 6 to 7.
     */
    private String beginDate;
    /**
     * Times are read as the hour in characters 0 to 1 and the minute in 2 to 3, so a value of 0930
     * gives 9 and 30.
     */
    private String beginTime;
    private String endDate;
    private String endTime;
    private Double hourlyWage;
    private Double percentage;
    private Double tips;

    /**
     * Reads the fields in the order writeToParcel writes them, and readValue brings a written null
     * Double back as null.
     */
    protected Shift(Parcel in) {
        beginDate = in.readString();
        beginTime = in.readString();
        endDate = in.readString();
        endTime = in.readString();
        hourlyWage = (Double) in.readValue(Double.class.getClassLoader());
        percentage = (Double) in.readValue(Double.class.getClassLoader());
        tips = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Leaves every field null, so isComplete then reports all five required fields as missing.
     */
    public Shift() {
    }

    /**
     * Defaults the percentage to 100 and, through the next constructor, the tips to 0.
     */
    public Shift(String beginDate, String beginTime, String endDate, String endTime, Double hourlyWage) {
        this(beginDate, beginTime, endDate, endTime, hourlyWage, 100d);
    }

    public Shift(String beginDate, String beginTime, String endDate, String endTime, Double hourlyWage, Double percentage) {
        this(beginDate, beginTime, endDate, endTime, hourlyWage, percentage, 0d);
    }

    /**
     * Assigns the values directly, so unlike the setters it does not check that begin comes before
     * end.
     */
    public Shift(String beginDate, String beginTime, String endDate, String endTime, Double hourlyWage, Double percentage, Double tips) {
        this.beginDate = beginDate;
        this.beginTime = beginTime;
        this.endDate = endDate;
        this.endTime = endTime;
        this.hourlyWage = hourlyWage;
        this.percentage = percentage;
        this.tips = tips;
    }

    /**
     * Copies each field through its getter, and since String and Double are immutable, later
     * setter calls on either shift leave the other unchanged.
     */
    public Shift(Shift shift) {
        this.beginDate = shift.getBeginDate();
        this.beginTime = shift.getBeginTime();
        this.endDate = shift.getEndDate();
        this.endTime = shift.getEndTime();
        this.hourlyWage = shift.getHourlyWage();
        this.percentage = shift.getPercentage();
        this.tips = shift.getTips();
    }

    /**
     * The id is the begin date followed by the begin time, so two shifts starting at the same
     * minute share an id, and a null part becomes the text null.
     */
    private String createId() {
        return beginDate + beginTime;
    }

    /**
     * Delegates to the instance method, so shift1 must not be null.
     */
    public static boolean equals(Shift shift1, Shift shift2) {
        return shift1.equals(shift2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Any Shift goes to the field-by-field comparison, while anything else, null included,
        // falls back to identity and yields false.
        if (obj instanceof Shift) {
            return this.equals((Shift) obj);
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Compares the seven entries of getValues by position; the Doubles are compared as text, so
     * two nulls match, and the argument must not be null.
     */
    public boolean equals(Shift shift) {
        ArrayList<String> otherValues = shift.getValues();
        ArrayList<String> values = getValues();

        for (int i = 0; i < values.size(); i++) {
            if (!Objects.equals(values.get(i), otherValues.get(i))) {
                return false;
            }
        }
        return true;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        // Accepted when no end date is set yet or the new date is not after it, so an equal date
        // passes; otherwise the field stays unchanged and an IllegalArgumentException is thrown.
        if (endDate == null || endDate.isEmpty() || !DateUtil.parseDate(beginDate).isAfter(DateUtil.parseDate(endDate))) {
            this.beginDate = beginDate;
        } else {
            throw new IllegalArgumentException("'beginDate' is after 'endDate'");
        }
    }

    @Exclude
    public int getBeginDateDay() {
        // A null or shorter date string makes substring throw, and the same holds for the other
        // part getters.
        return Integer.parseInt(beginDate.substring(6, 8));
    }

    @Exclude
    public int getBeginDateMonth() {
        return Integer.parseInt(beginDate.substring(4, 6));
    }

    @Exclude
    public int getBeginDateYear() {
        return Integer.parseInt(beginDate.substring(0, 4));
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String time) {
        // The times are compared only when an end time exists and the dates do not differ, and a
        // begin time equal to the end time passes.
        if (endTime == null || endTime.isEmpty() || onDifferentDays() ||
            !DateUtil.parseTime(time).isAfter(DateUtil.parseTime(endTime))) {
            this.beginTime = time;
        } else {
            throw new IllegalArgumentException("'beginTime' is after 'endTime'");
        }
    }

    /**
     * The time setters compare the times only on one day or while a date is not set yet: a later
     * end date lets a shift run past midnight.
     */
    private boolean onDifferentDays() {
        return beginDate != null && !beginDate.isEmpty() && endDate != null && !endDate.isEmpty()
                && !beginDate.equals(endDate);
    }

    @Exclude
    public int getBeginTimeHour() {
        return Integer.parseInt(beginTime.substring(0, 2));
    }

    @Exclude
    public int getBeginTimeMinute() {
        return Integer.parseInt(beginTime.substring(2, 4));
    }

    @Exclude
    public Duration getDuration() {
        // Builds both ends from the parsed parts, so all four date and time strings must be set in
        // the shape the getters read.
        DateTime fromDateTime = DateUtil.dateTimeOf(getBeginDateYear(), getBeginDateMonth(), getBeginDateDay(),
                getBeginTimeHour(), getBeginTimeMinute());
        DateTime toDateTime = DateUtil.dateTimeOf(getEndDateYear(), getEndDateMonth(), getEndDateDay(),
                getEndTimeHour(), getEndTimeMinute());
        return new Duration(fromDateTime, toDateTime);
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        if (beginDate == null || beginDate.isEmpty() ||
            DateUtil.parseDate(endDate).plusDays(1).isAfter(DateUtil.parseDate(beginDate))) {
            this.endDate = endDate;
        } else {
            throw new IllegalArgumentException("'endDate' is before 'beginDate'");
        }
    }

    @Exclude
    public int getEndDateDay() {
        return Integer.parseInt(endDate.substring(6, 8));
    }

    @Exclude
    public int getEndDateMonth() {
        return Integer.parseInt(endDate.substring(4, 6));
    }

    @Exclude
    public int getEndDateYear() {
        return Integer.parseInt(endDate.substring(0, 4));
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String time) {
        if (beginTime == null || beginTime.isEmpty() || onDifferentDays() ||
            DateUtil.parseTime(time).plusMinutes(1).isAfter(DateUtil.parseTime(beginTime))) {
            this.endTime = time;
        } else {
            throw new IllegalArgumentException("'endTime' is before 'beginTime'");
        }
    }

    @Exclude
    public int getEndTimeHour() {
        return Integer.parseInt(endTime.substring(0, 2));
    }

    @Exclude
    public int getEndTimeMinute() {
        return Integer.parseInt(endTime.substring(2, 4));
    }

    public Double getHourlyWage() {
        return hourlyWage;
    }

    public void setHourlyWage(Double hourlyWage) {
        this.hourlyWage = hourlyWage;
    }

    @Exclude
    public Double getHoursWorked() {
        // Whole hours of the duration; the next lines subtract them from the total minutes to get
        // the leftover, so 2 hours 45 minutes gives 2, then 165 minus 120 is 45, and 2 + 45/60 =
        // 2.75, with seconds dropped.
        double hours = getDuration().getStandardHours();
        double hoursToMinutes = hours * 60d;
        double minutes = getDuration().getStandardMinutes() - hoursToMinutes;
        return hours + (minutes / 60d);
    }

    @Exclude
    public String getId() {
        return createId();
    }

    @Exclude
    public Double getMoneyEarned() {
        // Only hours worked and the hourly wage enter the product, and a null wage makes the
        // unboxing throw.
        return getHoursWorked() * this.hourlyWage;
    }

    public Double getPercentage() {
        return percentage;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }

    public Double getTips() {
        return tips;
    }

    public void setTips(Double tips) {
        this.tips = tips;
    }

    @Exclude
    public ArrayList<String> getValues() {
        // The order matters because equals compares these entries by position, and each Double is
        // turned into text, with null becoming the string null.
        ArrayList<String> valueArrayList = new ArrayList<>();
        valueArrayList.add(beginDate);
        valueArrayList.add(beginTime);
        valueArrayList.add(endDate);
        valueArrayList.add(endTime);
        valueArrayList.add(String.valueOf(hourlyWage));
        valueArrayList.add(String.valueOf(percentage));
        valueArrayList.add(String.valueOf(tips));
        return valueArrayList;
    }

    @Exclude
    public ValidationResult isComplete() {
        // Only the five checks that clear this flag decide validity; percentage and tips add a
        // note but leave the result valid, and for them zero also counts as missing, so a shift
        // with only tips at zero is valid with one message.
        boolean shiftComplete = true;
        List<String> missingValues = new ArrayList<>();
        if (beginDate == null || beginDate.isEmpty()) {
            shiftComplete = false;
            missingValues.add("beginDate");
        }
        if (beginTime == null || beginTime.isEmpty()) {
            shiftComplete = false;
            missingValues.add("beginTime");
        }
        if (endDate == null || endDate.isEmpty()) {
            shiftComplete = false;
            missingValues.add("endDate");
        }
        if (endTime == null || endTime.isEmpty()) {
            shiftComplete = false;
            missingValues.add("endTime");
        }
        if (hourlyWage == null || hourlyWage.isNaN()) {
            shiftComplete = false;
            missingValues.add("hourlyWage");
        }
        if (percentage == null || percentage.isNaN() || percentage == 0d) {
            missingValues.add("percentage (not required, default = '100d')");
        }
        if (tips == null || tips.isNaN() || tips == 0d) {
            missingValues.add("tips (not required, default = '0d')");
        }

        return new ValidationResult(shiftComplete, missingValues);
    }

    public String printShift() {
        // Builds one "name: value" line per field in declaration order, printing null fields as
        // null.
        String printString = "";
        printString += "beginDate: " + beginDate + "\n";
        printString += "beginTime: " + beginTime + "\n";
        printString += "endDate: " + endDate + "\n";
        printString += "endTime: " + endTime + "\n";
        printString += "hourlyWage: " + hourlyWage + "\n";
        printString += "percentage: " + percentage + "\n";
        printString += "tips: " + tips + "\n";

        return printString;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.beginDate);
        parcel.writeString(this.beginTime);
        parcel.writeString(this.endDate);
        parcel.writeString(this.endTime);
        // The Double fields are written as values, so a missing one stays null, and their order
        // must match the Parcel constructor.
        parcel.writeValue(this.hourlyWage);
        parcel.writeValue(this.percentage);
        parcel.writeValue(this.tips);
    }

    /**
     * Android uses this creator to rebuild shifts from a Parcel through the reading constructor.
     */
    public static final Creator<Shift> CREATOR = new Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel in) {
            return new Shift(in);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };

    /**
     * Carries the completeness flag and the list of notes exactly as isComplete built them.
     */
    public static class ValidationResult {
        boolean valid;
        List<String> messages;

        public ValidationResult(boolean valid, List<String> messages) {
            this.valid = valid;
            this.messages = messages;
        }

        public boolean isValid() {
            return valid;
        }

        public List<String> getMessages() {
            return messages;
        }
    }
}
