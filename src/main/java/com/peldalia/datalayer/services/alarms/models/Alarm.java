/*
 * Holds one row of the Alarms table: the kind of alarm, the entity it points at by local id or
 * server id, a done flag, an optional text object and the time it last fired. The static factories
 * each build a fresh Alarm for one source entity, setting its Type and whichever identifier that
 * source supplies, while every other field keeps its default of 0, null or false. toContentValues
 * starts from the base entity's values and adds this object's columns for storage.
 */
package com.peldalia.datalayer.services.alarms.models;

import android.content.ContentValues;

import com.peldalia.datalayer.models.BaseEntity;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.models.reminders.PendingReminder;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class Alarm extends BaseEntity {
    public static final String TABLE_NAME = "Alarms";
    public static final String ENTITY_SERVER_ID_COLUMN = "entity_server_id";
    public static final String ENTITY_ID_COLUMN = "entity_id";
    public static final String TYPE_COLUMN = "type";
    public static final String IS_DONE_COLUMN = "is_done";
    public static final String OBJECT_COLUMN = "object";
    public static final String LAST_ALARM_DATE_COLUMN = "last_alarm_date";

    /**
     * Server-side identifier, set by the reminder, article, news topic, blog topic and HIV test
     * factories and left null by the rest.
     */
    private String mEntityServerId;
    /**
     * Local identifier; for REMINDER it holds the reminder type's code rather than a row id, and
     * it stays 0 where a factory sets only a server id.
     */
    private long mEntityId;
    private Type mType;
    private boolean mIsDone;
    /**
     * No factory sets this; it changes only through setObject.
     */
    private String mObject;
    private DateTime mLastAlarmDate;

    public static Alarm fromPendingReminder(final PendingReminder pendingReminder) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.PENDING_REMINDER);
        alarm.setEntityId(pendingReminder.getId());

        return alarm;
    }

    public static Alarm fromReminder(final Reminder reminder) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.REMINDER);
        // Keying a reminder alarm by its type code maps every reminder of the same type to the
        // same entity id.
        alarm.setEntityId(reminder.getType().getCode());
        alarm.setEntityServerId(reminder.getServerId());

        return alarm;
    }

    public static Alarm fromInvitation(final Invitation invitation) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.INVITATION);
        alarm.setEntityId(invitation.getId());

        return alarm;
    }

    public static Alarm fromExpirationDrug(final PatientDrug patientDrug) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.DRUG_EXPIRATION);
        alarm.setEntityId(patientDrug.getId());

        return alarm;
    }

    public static Alarm fromArticle(final Article article) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.ARTICLE);
        alarm.setEntityServerId(article.getServerId());

        return alarm;
    }

    public static Alarm fromNewsTopic(final NewsTopic newsTopic) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.STARRED_NEWS);
        alarm.setEntityServerId(newsTopic.getServerId());

        return alarm;
    }

    public static Alarm fromBlogTopic(final NewsTopic newsTopic) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.STARRED_BLOG);
        alarm.setEntityServerId(newsTopic.getServerId());

        return alarm;
    }

    /**
     * IPPP test alarms carry no entity, so both identifiers keep their defaults of 0 and null.
     */
    public static Alarm fromIpppTest() {
        Alarm alarm = new Alarm();
        alarm.setType(Type.IPPP_TEST);

        return alarm;
    }

    public static Alarm fromHivTest(final String invitationServerId) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.HIV_TEST);
        alarm.setEntityServerId(invitationServerId);

        return alarm;
    }

    /**
     * Unlike fromHivTest, which keys by the invitation's server id, this keys by the local
     * invitation id.
     */
    public static Alarm fromTestInvitation(long invitationId) {
        Alarm alarm = new Alarm();
        alarm.setType(Type.TEST);
        alarm.setEntityId(invitationId);

        return alarm;
    }

    public boolean isDone() {
        return mIsDone;
    }

    public void setDone(boolean isDone) {
        mIsDone = isDone;
    }

    public String getEntityServerId() {
        return mEntityServerId;
    }

    public void setEntityServerId(String entityServerId) {
        mEntityServerId = entityServerId;
    }

    public long getEntityId() {
        return mEntityId;
    }

    public void setEntityId(long entityId) {
        mEntityId = entityId;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public String getObject() {
        return mObject;
    }

    public void setObject(String object) {
        mObject = object;
    }

    public DateTime getLastAlarmDate() {
        return mLastAlarmDate;
    }

    public void setLastAlarmDate(DateTime lastAlarmDate) {
        mLastAlarmDate = lastAlarmDate;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();

        values.put(ENTITY_SERVER_ID_COLUMN, mEntityServerId);
        values.put(ENTITY_ID_COLUMN, mEntityId);
        // The type is stored by constant name, so renaming a Type constant leaves existing rows
        // unmatched, and the type must be set before this call or name() fails on null.
        values.put(TYPE_COLUMN, mType.name());
        values.put(IS_DONE_COLUMN, mIsDone);
        values.put(OBJECT_COLUMN, mObject);
        values.put(LAST_ALARM_DATE_COLUMN, DateUtils.dateToDbString(mLastAlarmDate));
        // Removes any _id entry from the base values, so the row key is not written from this
        // object.
        values.remove("_id");

        return values;
    }

    /**
     * Constants are persisted by name, so their order can change freely but their names cannot.
     */
    public enum Type {REMINDER, INVITATION, DRUG_EXPIRATION, STARRED_NEWS, STARRED_BLOG, ARTICLE, PENDING_REMINDER, TEST, IPPP_TEST, HIV_TEST};
}
