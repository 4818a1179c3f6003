/*
 * Holds one immutable coursing options message and replaces it wholesale whenever a course is
 * added. The two factory methods build a course with a random client id and a CREATION event
 * stamped with the given employee and date. Regular courses get the next ordinal; straight-fire
 * courses get ordinal 0. Every course reaches the state through addCourse, which rejects duplicate
 * client ids. courses and straightFiredCourses read the current message and are empty while it is
 * null.
 */
package com.squareup.payment

import com.squareup.protos.client.CreatorDetails
import com.squareup.protos.client.Employee
import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.Cart
import com.squareup.util.Times
import java.util.Date
import java.util.UUID

class OrderCoursingHandler(
  coursing: Cart.FeatureDetails.CoursingOptions?
) {
  /**
   * Only addCourse reassigns this, each time to a new message built from the previous one.
   */
  var coursing: Cart.FeatureDetails.CoursingOptions? = coursing
    private set

  val courses: List<Cart.FeatureDetails.CoursingOptions.Course>
    get() = coursing?.course ?: emptyList()

  val straightFiredCourses: List<Cart.FeatureDetails.CoursingOptions.Course>
    get() = courses.filter { it.straight_fire }

  fun addNewCourse(
    employee: Employee?,
    currentDate: Date
  ): Cart.FeatureDetails.CoursingOptions.Course {
    val course = Cart.FeatureDetails.CoursingOptions.Course.Builder()
      .course_id_pair(IdPair(null, UUID.randomUUID().toString()))
      .ordinal(getNextCourseOrdinal())
      .straight_fire(false)
      .event(
        listOf(
          event(
            Cart.FeatureDetails.CoursingOptions.Course.Event.EventType.CREATION,
            employee,
            currentDate
          )
        )
      )
      .build()
    addCourse(course)
    return course
  }

  fun addNewStraightFireCourse(
    employee: Employee?,
    currentDate: Date
  ): Cart.FeatureDetails.CoursingOptions.Course {
    val course = Cart.FeatureDetails.CoursingOptions.Course.Builder()
      .course_id_pair(IdPair(null, UUID.randomUUID().toString()))
      .ordinal(0)
      .straight_fire(true)
      .event(
        listOf(
          event(
            Cart.FeatureDetails.CoursingOptions.Course.Event.EventType.CREATION,
            employee,
            currentDate
          )
        )
      )
      .build()
    addCourse(course)
    return course
  }

  // Rejects a course whose client id is already present.
  fun addCourse(course: Cart.FeatureDetails.CoursingOptions.Course) {
    val existingCourses = coursing?.course.orEmpty()
    val courseAlreadyAdded =
      existingCourses.any { it.course_id_pair!!.client_id == course.course_id_pair!!.client_id }
    if (!courseAlreadyAdded) {
      coursing = coursingBuilder()
        .course(existingCourses + course)
        .build()
    } else {
      throw IllegalStateException("$course")
    }
  }

  private fun coursingBuilder(): Cart.FeatureDetails.CoursingOptions.Builder {
    // newBuilder keeps every other field already set on the options, so addCourse overwrites only
    // the course list.
    return coursing?.newBuilder() ?: Cart.FeatureDetails.CoursingOptions.Builder()
  }

  private fun event(
    type: Cart.FeatureDetails.CoursingOptions.Course.Event.EventType,
    employee: Employee?,
    currentDate: Date
  ): Cart.FeatureDetails.CoursingOptions.Course.Event {
    // Each event gets its own random client id, separate from the course id.
    return Cart.FeatureDetails.CoursingOptions.Course.Event.Builder()
      .event_id_pair(IdPair(null, UUID.randomUUID().toString()))
      .event_type(type)
      .creator_details(CreatorDetails.Builder().employee(employee).build())
      .created_at(ISO8601Date(Times.asIso8601(currentDate)))
      .build()
  }

  private fun getNextCourseOrdinal(): Int {
    // Straight-fire courses use ordinal 0, so they never raise the maximum: with no courses the
    // result is 1, and with ordinals 0 and 2 it is 3.
    val nextOrdinal = courses.map { it.ordinal }.max() ?: 0
    return nextOrdinal + 1
  }
}
