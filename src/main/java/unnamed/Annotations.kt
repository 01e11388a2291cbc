package unnamed

import kotlinx.serialization.SerialInfo

/** The description of a tool's argument or result property, as the model reads it. */
@SerialInfo
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
annotation class AiToolDescription(val value: String)

/** A class that a tool takes or answers. */
@SerialInfo
@Target(AnnotationTarget.CLASS)
annotation class AiToolModel

/** An argument that is masked wherever a call is displayed or recorded. */
@SerialInfo
@Target(AnnotationTarget.PROPERTY)
annotation class AiToolSecret

/** A property that exists only while video is on. */
@SerialInfo
@Target(AnnotationTarget.PROPERTY)
annotation class VideoOnly
