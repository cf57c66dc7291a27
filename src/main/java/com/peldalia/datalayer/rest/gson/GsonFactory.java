/*
 * Builds the Gson configured with a custom serializer and deserializer for each listed value type.
 * These are mostly types nested in the patient, doctor, reminder, invitation, user, measurement,
 * news and test models, plus Joda DateTime, Country, AppLanguage and ContactType. getGson creates
 * a fresh GsonBuilder on every call, registers the adapters one type at a time, turns on writing
 * of null fields and returns the built Gson. Nothing is cached or shared between calls, so each
 * caller gets an independent instance with the same configuration. Any type not listed is handled
 * by Gson's built-in or reflective mapping.
 */
package com.peldalia.datalayer.rest.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peldalia.datalayer.models.drugs.Drug;
import com.peldalia.datalayer.models.enums.ContactType;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.rest.gson.serialization.AbacavirTestDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.AbacavirTestSerializer;
import com.peldalia.datalayer.rest.gson.serialization.AppLanguageDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.AppLanguageSerializer;
import com.peldalia.datalayer.rest.gson.serialization.CivilStatusDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.CivilStatusSerializer;
import com.peldalia.datalayer.rest.gson.serialization.ContactTypeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.ContactTypeSerializer;
import com.peldalia.datalayer.rest.gson.serialization.CountryDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.CountrySerializer;
import com.peldalia.datalayer.rest.gson.serialization.DateTimeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.DateTimeSerializer;
import com.peldalia.datalayer.rest.gson.serialization.DoctorAcademicDegreeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.DoctorAcademicDegreeSerializer;
import com.peldalia.datalayer.rest.gson.serialization.DoctorAcademicTitleDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.DoctorAcademicTitleSerializer;
import com.peldalia.datalayer.rest.gson.serialization.DoctorRoleDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.DoctorRoleSerializer;
import com.peldalia.datalayer.rest.gson.serialization.DoctorTitleDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.DoctorTitleSerializer;
import com.peldalia.datalayer.rest.gson.serialization.FirstQuestionDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.FirstQuestionSerializer;
import com.peldalia.datalayer.rest.gson.serialization.GenderDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.GenderSerializer;
import com.peldalia.datalayer.rest.gson.serialization.InvitationSatusDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.InvitationStatusSerializer;
import com.peldalia.datalayer.rest.gson.serialization.MaskMessageDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.MaskMessageSerializer;
import com.peldalia.datalayer.rest.gson.serialization.MeasureTypeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.MeasureTypeSerializer;
import com.peldalia.datalayer.rest.gson.serialization.NewsTopicTypeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.NewsTopicTypeSerializer;
import com.peldalia.datalayer.rest.gson.serialization.PendingReminderIntervalDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.PendingReminderIntervalSerializer;
import com.peldalia.datalayer.rest.gson.serialization.RateStatusDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.RateStatusSerializer;
import com.peldalia.datalayer.rest.gson.serialization.ReminderLogStatusDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.ReminderLogStatusSerializer;
import com.peldalia.datalayer.rest.gson.serialization.ReminderTypeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.ReminderTypeSerializer;
import com.peldalia.datalayer.rest.gson.serialization.RiskGroupDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.RiskGroupSerializer;
import com.peldalia.datalayer.rest.gson.serialization.SecondQuestionDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.SecondQuestionSerializer;
import com.peldalia.datalayer.rest.gson.serialization.SocialGenderDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.SocialGenderSerializer;
import com.peldalia.datalayer.rest.gson.serialization.SocialStatusDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.SocialStatusSerializer;
import com.peldalia.datalayer.rest.gson.serialization.TestValueNameTypeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.TestValueNameTypeSerializer;
import com.peldalia.datalayer.rest.gson.serialization.TherapyDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.TherapySerializer;
import com.peldalia.datalayer.rest.gson.serialization.TropismTestDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.TropismTestSerializer;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.utils.Country;

import org.joda.time.DateTime;

/**
 * Holds no state; its only member is the static factory, so it is used without creating an
 * instance.
 */
public class GsonFactory {

    /**
     * Every call repeats all registrations and builds a new Gson. A caller that converts often can
     * keep one returned instance instead of calling this each time.
     */
    public static Gson getGson() {

        // A new builder per call means registrations made in one call never carry into another.
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Each type is registered twice, once with its deserializer and once with its serializer.
        // Gson keeps both and uses one for reading and the other for writing. A direction that one
        // adapter does not implement is passed on to the next adapter registered for the type, so
        // the order inside a pair does not change the result. registerTypeAdapter matches only the
        // exact class given, not its subclasses.
        gsonBuilder.registerTypeAdapter(Patient.Gender.class, new GenderDeserializer());
        gsonBuilder.registerTypeAdapter(Patient.Gender.class, new GenderSerializer());
        // Order across different types has no effect, since each registration is keyed by its own
        // class. Patient's types are split between this block and the end of the list, where
        // SocialGender and RateStatus appear.
        gsonBuilder.registerTypeAdapter(Patient.CivilStatus.class, new CivilStatusDeserializer());
        gsonBuilder.registerTypeAdapter(Patient.CivilStatus.class, new CivilStatusSerializer());
        gsonBuilder.registerTypeAdapter(Patient.SocialStatus.class, new SocialStatusDeserializer());
        gsonBuilder.registerTypeAdapter(Patient.SocialStatus.class, new SocialStatusSerializer());
        gsonBuilder.registerTypeAdapter(Patient.RiskGroup.class, new RiskGroupDeserializer());
        gsonBuilder.registerTypeAdapter(Patient.RiskGroup.class, new RiskGroupSerializer());
        gsonBuilder.registerTypeAdapter(Patient.FirstQuestion.class, new FirstQuestionDeserializer());
        gsonBuilder.registerTypeAdapter(Patient.FirstQuestion.class, new FirstQuestionSerializer());
        gsonBuilder.registerTypeAdapter(Patient.SecondQuestion.class, new SecondQuestionDeserializer());
        gsonBuilder.registerTypeAdapter(Patient.SecondQuestion.class, new SecondQuestionSerializer());
        // Country comes from a UI utility package. Any field of that type in a converted object
        // goes through this pair rather than Gson's reflective field mapping.
        gsonBuilder.registerTypeAdapter(Country.class, new CountrySerializer());
        gsonBuilder.registerTypeAdapter(Country.class, new CountryDeserializer());
        // Gson has no built-in support for Joda DateTime. Without this pair it would fall back to
        // reflecting over the internal fields of DateTime.
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeSerializer());
        // ReminderType and MaskMessage are both nested in Reminder but are separate keys, so each
        // needs its own pair.
        gsonBuilder.registerTypeAdapter(Reminder.ReminderType.class, new ReminderTypeDeserializer());
        gsonBuilder.registerTypeAdapter(Reminder.ReminderType.class, new ReminderTypeSerializer());
        gsonBuilder.registerTypeAdapter(Reminder.MaskMessage.class, new MaskMessageDeserializer());
        gsonBuilder.registerTypeAdapter(Reminder.MaskMessage.class, new MaskMessageSerializer());
        // AppLanguage is a settings type rather than a model. This Gson still converts it through
        // these adapters wherever it appears as a field.
        gsonBuilder.registerTypeAdapter(AppLanguage.class, new AppLanguageDeserializer());
        gsonBuilder.registerTypeAdapter(AppLanguage.class, new AppLanguageSerializer());
        gsonBuilder.registerTypeAdapter(Drug.Therapy.class, new TherapyDeserializer());
        gsonBuilder.registerTypeAdapter(Drug.Therapy.class, new TherapySerializer());
        // Invitation.Status here and ReminderLog.Status next share a simple name but are distinct
        // classes. Each has its own pair, and neither affects how the other is converted.
        gsonBuilder.registerTypeAdapter(Invitation.Status.class, new InvitationSatusDeserializer());
        gsonBuilder.registerTypeAdapter(Invitation.Status.class, new InvitationStatusSerializer());
        gsonBuilder.registerTypeAdapter(ReminderLog.Status.class, new ReminderLogStatusSerializer());
        gsonBuilder.registerTypeAdapter(ReminderLog.Status.class, new ReminderLogStatusDeserializer());
        // LocalUser itself has no adapter here, so its fields are mapped by default handling.
        // Fields declared as TropismTest, AbacavirTest or PendingReminderInterval use their
        // registered pairs instead.
        gsonBuilder.registerTypeAdapter(LocalUser.TropismTest.class, new TropismTestDeserializer());
        gsonBuilder.registerTypeAdapter(LocalUser.TropismTest.class, new TropismTestSerializer());
        gsonBuilder.registerTypeAdapter(LocalUser.AbacavirTest.class, new AbacavirTestSerializer());
        gsonBuilder.registerTypeAdapter(LocalUser.AbacavirTest.class, new AbacavirTestDeserializer());
        // Measure.Type, NewsTopic.Type and TestValueName.Type are distinct classes keyed
        // separately. A problem in one of these pairs does not affect the others.
        gsonBuilder.registerTypeAdapter(Measure.Type.class, new MeasureTypeSerializer());
        gsonBuilder.registerTypeAdapter(Measure.Type.class, new MeasureTypeDeserializer());
        // Doctor's Title, AcademicDegree and AcademicTitle, and Role further down, are separate
        // keys. A Doctor nested type left out of this list would be converted with Gson's
        // defaults.
        gsonBuilder.registerTypeAdapter(Doctor.Title.class, new DoctorTitleSerializer());
        gsonBuilder.registerTypeAdapter(Doctor.Title.class, new DoctorTitleDeserializer());
        gsonBuilder.registerTypeAdapter(Doctor.AcademicDegree.class, new DoctorAcademicDegreeDeserializer());
        gsonBuilder.registerTypeAdapter(Doctor.AcademicDegree.class, new DoctorAcademicDegreeSerializer());
        gsonBuilder.registerTypeAdapter(Doctor.AcademicTitle.class, new DoctorAcademicTitleDeserializer());
        gsonBuilder.registerTypeAdapter(Doctor.AcademicTitle.class, new DoctorAcademicTitleSerializer());
        gsonBuilder.registerTypeAdapter(NewsTopic.Type.class, new NewsTopicTypeSerializer());
        gsonBuilder.registerTypeAdapter(NewsTopic.Type.class, new NewsTopicTypeDeserializer());
        // SocialGender is keyed apart from Gender above, so the two Patient fields can use
        // different text forms.
        gsonBuilder.registerTypeAdapter(Patient.SocialGender.class, new SocialGenderSerializer());
        gsonBuilder.registerTypeAdapter(Patient.SocialGender.class, new SocialGenderDeserializer());
        gsonBuilder.registerTypeAdapter(LocalUser.PendingReminderInterval.class, new PendingReminderIntervalSerializer());
        gsonBuilder.registerTypeAdapter(LocalUser.PendingReminderInterval.class, new PendingReminderIntervalDeserializer());
        gsonBuilder.registerTypeAdapter(Doctor.Role.class, new DoctorRoleDeserializer());
        gsonBuilder.registerTypeAdapter(Doctor.Role.class, new DoctorRoleSerializer());
        // ContactType is a top-level type in the enums package rather than a nested one; its
        // registration works the same way.
        gsonBuilder.registerTypeAdapter(ContactType.class, new ContactTypeSerializer());
        gsonBuilder.registerTypeAdapter(ContactType.class, new ContactTypeDeserializer());
        gsonBuilder.registerTypeAdapter(TestValueName.Type.class, new TestValueNameTypeSerializer());
        gsonBuilder.registerTypeAdapter(TestValueName.Type.class, new TestValueNameTypeDeserializer());
        // RateStatus completes the Patient types. A new Patient value type needs its own pair
        // here, or it falls back to default handling.
        gsonBuilder.registerTypeAdapter(Patient.RateStatus.class, new RateStatusSerializer());
        gsonBuilder.registerTypeAdapter(Patient.RateStatus.class, new RateStatusDeserializer());

        // With this setting, null fields are written as JSON null instead of being left out of the
        // output. It changes writing only; reading a JSON null still leaves the field null.
        gsonBuilder.serializeNulls();

        // The returned Gson cannot be reconfigured, and one instance may be shared between
        // threads.
        return gsonBuilder.create();

    }

}
